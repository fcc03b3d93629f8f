/*
 * Reports the outcome of initialization: success, or an error code with a message.
 */
package cn.jalsavel.listener;

public interface KsInitListener {
    void onSuccess();

    void onError(int code, String msg);
}
