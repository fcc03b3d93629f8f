/*
 * Takes the FaceVerifyRequest emitted by getInfo and initialises the verification SDK with it.
 * startVerify copies the request's face id, order number, app id, api version, nonce, user id,
 * sign and licence into the SDK's InputData in REFLECTION mode. It puts that InputData in a Bundle
 * under the "inputData" key and calls initSdk with the view's context. The
 * RecognitionLoginListener given to the SDK keeps this consumer and the request, so later
 * callbacks reach the presenter through it.
 */
package com.solronix.kamenglib.presenter;

import android.os.Bundle;

import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.solronix.kamenglib.contract.CustomerInfoContract;
import com.solronix.kamenglib.entity.payload.FaceVerifyRequest;

import io.reactivex.functions.Consumer;

class StartFaceVerifyConsumer implements Consumer<FaceVerifyRequest> {
    final FaceRecognitionPresenter presenter;

    StartFaceVerifyConsumer(FaceRecognitionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(FaceVerifyRequest entity) throws Exception {
        startVerify(entity);
    }

    private void startVerify(final FaceVerifyRequest entity) {
        FaceVerifyStatus.Mode mode = FaceVerifyStatus.Mode.REFLECTION;
        String faceId = entity.faceId;
        String orderNo = entity.orderNo;
        String appId = entity.appid;
        String version = entity.apiVersion;
        String nonce = entity.nonce;
        String userId = entity.userId;
        String sign = entity.sign;
        String licence = entity.licence;

        Bundle data = new Bundle();
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(faceId, orderNo, appId, version, nonce, userId, sign, mode, licence);
        data.putSerializable("inputData", inputData);

        WbCloudFaceVerifySdk.getInstance().initSdk(((CustomerInfoContract.CustomerInfoView) presenter.view).getContext2(), data, new RecognitionLoginListener(this, entity));
    }
}
