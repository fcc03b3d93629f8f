/*
 * Receives the send result as a map, or a failure message; the chat screen reads "addTime" from
 * the map.
 */
package cn.jalsavel.callback;

import java.util.Map;

public interface SdkSendMessageCallback {
    void onSuccess(Map result);

    void onFailure(String msg);
}
