/*
 * Entry point of face verification. Given an IdCardAuthPayload, it packs the fields into the SDK's
 * InputData and initialises the SDK. It passes a FaceLoginListener carrying this starter and the
 * payload, and later steps reach the presenter and page callback through this object.
 */
package com.solronix.kamenglib.presenter;

import android.os.Bundle;

import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.solronix.kamenglib.contract.WebContract.WebView2;
import com.solronix.kamenglib.entity.payload2.IdCardAuthPayload;
import com.solronix.kamenglib.widget.web.CallBackFunction2;

import io.reactivex.functions.Consumer;

public final class FaceVerifyStarter implements Consumer<IdCardAuthPayload> {
    public final PayBridgePresenter presenter;
    public final CallBackFunction2 callback;

    public FaceVerifyStarter(PayBridgePresenter presenter, CallBackFunction2 callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void accept(IdCardAuthPayload idCardAuthPayload) {
        startFaceVerify(idCardAuthPayload);
    }

    private void startFaceVerify(IdCardAuthPayload idCardAuthPayload) {
        Bundle data = new Bundle();
        // InputData's arguments are positional, so swapping fields of matching type compiles but
        // sends wrong values. Reflection mode is fixed here.
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(idCardAuthPayload.faceId, idCardAuthPayload.orderNo, idCardAuthPayload.appid, idCardAuthPayload.apiVersion, idCardAuthPayload.nonce, idCardAuthPayload.userId, idCardAuthPayload.sign, FaceVerifyStatus.Mode.REFLECTION, idCardAuthPayload.licence);
        // Stored under the literal key "inputData"; changing it changes what initSdk receives.
        data.putSerializable("inputData", inputData);
        WbCloudFaceVerifySdk.getInstance().initSdk(((WebView2) presenter.view).getContext2(), data, new FaceLoginListener(this, idCardAuthPayload));
    }
}
