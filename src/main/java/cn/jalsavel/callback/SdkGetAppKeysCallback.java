/*
 * Receives the list of app keys on success, or an error message on failure.
 */
package cn.jalsavel.callback;

import java.util.List;

public interface SdkGetAppKeysCallback {
    void onResult(List appKeys);

    void onFail(String error);
}
