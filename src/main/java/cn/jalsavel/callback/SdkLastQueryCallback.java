/*
 * Single callback that receives a boolean saved flag when the query succeeds.
 */
package cn.jalsavel.callback;

public interface SdkLastQueryCallback {
    void onSuccess(boolean saved);
}
