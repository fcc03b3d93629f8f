package com.solronix.kamenglib.presenter;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.solronix.kamenglib.R;
import com.solronix.kamenglib.contract.CustomerInfoContract;
import com.solronix.kamenglib.entity.payload.FaceVerifyRequest;

/**
 * Receives the SDK login outcome for one request.
 */
class RecognitionLoginListener implements WbCloudFaceVeirfyLoginListner {
    final FaceVerifyRequest request;
    final StartFaceVerifyConsumer consumer;

    RecognitionLoginListener(StartFaceVerifyConsumer consumer, FaceVerifyRequest request) {
        this.consumer = consumer;
        this.request = request;
    }

    @Override
    public void onLoginSuccess() {
        // Both callbacks do nothing once the view is detached. On success the launching message is
        // hidden before the verification screen starts with the view's context.
        if (consumer.presenter.view == null) return;
        ((CustomerInfoContract.CustomerInfoView) consumer.presenter.view).hideLoading();
        WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(((CustomerInfoContract.CustomerInfoView) consumer.presenter.view).getContext2(), new RecognitionResultListener(this));
    }

    @Override
    public void onLoginFailed(WbFaceError error) {
        if (consumer.presenter.view == null) return;
        // Reports the login failure with similarity "0", then hides the launching message and shows
        // the start failure toast.
        consumer.presenter.disposables.add(((CustomerInfoContract.CustomerInfoModel) consumer.presenter.model).submitInfo(request.orderNo, request.faceId, error.getReason(), "0", false)
                .subscribe(new LoginFailedSubmitConsumer(this), new LoginFailedSubmitErrorConsumer(this))
        );
        ((CustomerInfoContract.CustomerInfoView) consumer.presenter.view).hideLoading();
        ((CustomerInfoContract.CustomerInfoView) consumer.presenter.view).showToast(R.string.sdk_start_recognition_sdk_failed);
    }
}
