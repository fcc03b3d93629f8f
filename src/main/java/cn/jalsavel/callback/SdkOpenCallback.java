/*
 * Reports success or failure with no data; the chat screen passes one to gotoDialog.
 */
package cn.jalsavel.callback;

public interface SdkOpenCallback {
    void onResult();

    void onFail();
}
