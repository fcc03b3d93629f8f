/*
 * Handles a string from handleFaceResult after SDK verification. It records the attempt as
 * successful with a fixed reason text and the SDK's similarity, then returns the string to the
 * page callback.
 */
package com.solronix.kamenglib.presenter;

import com.webank.facelight.contants.WbFaceVerifyResult;
import com.solronix.kamenglib.contract.WebContract.WebModel;

import io.reactivex.functions.Consumer;

public final class FaceVerifySuccessSubscriber implements Consumer<String> {
    public final FaceVerifyResultListener resultListener;
    public final WbFaceVerifyResult result;

    public FaceVerifySuccessSubscriber(FaceVerifyResultListener resultListener, WbFaceVerifyResult result) {
        this.resultListener = resultListener;
        this.result = result;
    }

    @Override
    public void accept(String response) {
        submitFaceResult(response);
    }

    private void submitFaceResult(String response) {
        resultListener.listener.starter.presenter.disposables.add(
                ((WebModel) resultListener.listener.starter.presenter.model)
                        .addRecord(resultListener.listener.payload.orderNo,
                                resultListener.listener.payload.faceId, "识别成功",
                                result.getSimilarity(), true)
                        .subscribe(new FaceVerifySuccessNoOpSubscriber(this),
                                new FaceVerifySuccessErrorNoOp(this)));
        // The callback does not wait for the record's outcome; it is called whether recording
        // succeeds or fails.
        resultListener.listener.starter.callback.onResult(response);
    }
}
