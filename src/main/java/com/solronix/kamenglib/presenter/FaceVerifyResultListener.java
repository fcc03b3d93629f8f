/*
 * Receives the face SDK's final result and hands it to the model's handleFaceResult. A returned
 * string goes to FaceVerifySuccessSubscriber and an error to FaceVerifyFailureSubscriber; both
 * keep the raw result for recording.
 */
package com.solronix.kamenglib.presenter;

import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.solronix.kamenglib.contract.WebContract.WebModel;

/**
 * 微众SDK 回调
 */
public final class FaceVerifyResultListener implements WbCloudFaceVeirfyResultListener {
    public final FaceLoginListener listener;

    public FaceVerifyResultListener(FaceLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish(WbFaceVerifyResult wbFaceVerifyResult) {
        // Tracked in the presenter's disposables like the other calls in this flow.
        listener.starter.presenter.disposables.add(
                ((WebModel) listener.starter.presenter.model).handleFaceResult(wbFaceVerifyResult)
                        .subscribe(new FaceVerifySuccessSubscriber(this, wbFaceVerifyResult),
                                new FaceVerifyFailureSubscriber(this, wbFaceVerifyResult)));
    }
}
