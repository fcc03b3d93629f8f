/*
 * Receives the evaluated dialog record on success, or a failure message.
 */
package cn.jalsavel.callback;

import cn.jalsavel.model.ModelDialogRecord;

public interface SdkServiceEvaluateCallback {
    void onSuccess(ModelDialogRecord record);

    void onFailure(String msg);
}
