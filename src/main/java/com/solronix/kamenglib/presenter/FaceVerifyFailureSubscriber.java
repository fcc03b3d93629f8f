/*
 * Handles an error from the model's handleFaceResult stream after the SDK finished. It turns the
 * throwable into a WbFaceError and sends it through failFaceResult, so the page callback receives
 * the failure string. Separately it records the attempt as failed, with the SDK's similarity.
 */
package com.solronix.kamenglib.presenter;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.solronix.kamenglib.contract.WebContract.WebModel;
import com.solronix.kamenglib.error.ServerException;

import io.reactivex.functions.Consumer;

public final class FaceVerifyFailureSubscriber implements Consumer<Throwable> {
    public final FaceVerifyResultListener resultListener;
    public final WbFaceVerifyResult result;

    public FaceVerifyFailureSubscriber(FaceVerifyResultListener resultListener, WbFaceVerifyResult result) {
        this.resultListener = resultListener;
        this.result = result;
    }

    @Override
    public void accept(Throwable throwable) {
        handleVerifyError(throwable);
    }

    private void handleVerifyError(Throwable throwable) {
        // A ServerException keeps its own message; any other throwable gets a fixed fallback text.
        String errorMsg = throwable instanceof ServerException ? throwable.getMessage() : "识别成功但出现异常";
        WbFaceError error = new WbFaceError();
        error.setReason(errorMsg);
        resultListener.listener.starter.presenter.disposables.add(
                ((WebModel) resultListener.listener.starter.presenter.model)
                        .failFaceResult(error)
                        .subscribe(new FaceVerifyFailureForwarder(this),
                                new FaceVerifyFailureErrorNoOp(this)));
        // The record's reason depends on the SDK result. If the SDK reported success, the fault
        // lay in handling, so errorMsg is used. Otherwise the SDK error's reason is used, or a
        // fixed text when getError() is null.
        resultListener.listener.starter.presenter.disposables.add(
                ((WebModel) resultListener.listener.starter.presenter.model)
                        .addRecord(resultListener.listener.payload.orderNo,
                                resultListener.listener.payload.faceId,
                                result.isSuccess() ? errorMsg : (result.getError() == null ? "识别失败" : result.getError().getReason()),
                                result.getSimilarity(), false)
                        .subscribe(new FaceVerifyFailureNoOpSubscriber(this),
                                new FaceVerifyFailureErrorNoOp(this)));
    }
}
