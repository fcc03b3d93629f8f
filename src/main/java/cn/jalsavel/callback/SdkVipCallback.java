/*
 * Receives the VIP request's result string, or an error message on failure.
 */
package cn.jalsavel.callback;

public interface SdkVipCallback {
    void onResult(String result);

    void onFail(String error);
}
