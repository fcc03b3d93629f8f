/*
 * Receives the robot form feedback as a result string, or an error message.
 */
package cn.jalsavel.callback;

public interface SdkRobotFormFeedBackCallback {
    void onResult(String result);

    void onFail(String error);
}
