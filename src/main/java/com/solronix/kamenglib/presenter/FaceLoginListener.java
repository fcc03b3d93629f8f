/*
 * Reacts to the face SDK's login step that FaceVerifyStarter began. On success it hides loading
 * and starts verification, whose result reaches FaceVerifyResultListener. On failure it hides
 * loading and makes two independent model calls: one returns a failure string to the page
 * callback, the other records the attempt. Both calls are tracked in the presenter's disposables
 * and swallow their errors.
 */
package com.solronix.kamenglib.presenter;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.solronix.kamenglib.contract.WebContract.WebModel;
import com.solronix.kamenglib.contract.WebContract.WebView2;
import com.solronix.kamenglib.entity.payload2.IdCardAuthPayload;

/**
 * 微众人脸登录 业务回调
 */
public final class FaceLoginListener implements WbCloudFaceVeirfyLoginListner {
    public final FaceVerifyStarter starter;
    public final IdCardAuthPayload payload;

    public FaceLoginListener(FaceVerifyStarter starter, IdCardAuthPayload payload) {
        this.starter = starter;
        this.payload = payload;
    }

    @Override
    public void onLoginSuccess() {
        ((WebView2) starter.presenter.view).hideLoading();
        WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(((WebView2) starter.presenter.view).getContext2(), new FaceVerifyResultListener(this));
    }

    @Override
    public void onLoginFailed(WbFaceError wbFaceError) {
        ((WebView2) starter.presenter.view).hideLoading();
        starter.presenter.disposables.add(
                ((WebModel) starter.presenter.model).failFaceResult(wbFaceError)
                        .subscribe(new FaceLoginFailureForwarder(this),
                                new FaceLoginFailureErrorNoOp(this)));
        // The record uses the SDK error's reason, a fixed similarity of "0" because verification
        // never ran, and false for failure.
        starter.presenter.disposables.add(
                ((WebModel) starter.presenter.model).addRecord(payload.orderNo,
                        payload.faceId, wbFaceError.getReason(), "0", false)
                        .subscribe(new FaceLoginFailureNoOpSubscriber(this),
                                new FaceLoginFailureErrorNoOp(this)));
    }
}
