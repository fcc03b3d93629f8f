/*
 * Receives the SDK's final verification result. If the presenter has no view or is destroyed, the
 * request and result are stored on the presenter with hasPendingResult set, so that attachView can
 * replay them. Otherwise the result goes straight to handleVerifyResult, together with the request
 * held by the login listener.
 */
package com.solronix.kamenglib.presenter;

import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;

class RecognitionResultListener implements WbCloudFaceVeirfyResultListener {
    private final RecognitionLoginListener loginListener;

    RecognitionResultListener(RecognitionLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onFinish(WbFaceVerifyResult result) {
        FaceRecognitionPresenter presenter = loginListener.consumer.presenter;
        if (presenter.view == null || presenter.destroyed) {
            presenter.hasPendingResult = true;
            presenter.pendingEntity = loginListener.request;
            presenter.verifyResult = result;
        } else {
            presenter.handleVerifyResult(loginListener.request, result);
        }
    }
}
