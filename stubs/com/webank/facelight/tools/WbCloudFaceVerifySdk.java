/*
 * Stand-in for the WeBank face verification SDK (com.webank.facelight), which no registry here
 * serves: a sign-in service, not rebuilt. initSdk logs in when the caller's InputData carries a
 * faceId, orderNo, appId, nonce and sign (else onLoginFailed); startWbFaceVeirifySdk reports the
 * verification a test set with setResultForTest (by default a pass at similarity 90). Both answer on
 * the main thread.
 */
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private static volatile boolean success = true;
    private static volatile String similarity = "90", reason;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    /** For tests only: the outcome the next verifications report. */
    public static void setResultForTest(boolean pass, String similarityValue, String failReason) {
        success = pass;
        similarity = similarityValue;
        reason = failReason;
    }

    public void initSdk(Context context, Bundle data, final WbCloudFaceVeirfyLoginListner listener) {
        final InputData input = (InputData) data.getSerializable("inputData");
        main.post(new Runnable() {
            @Override
            public void run() {
                if (input == null || TextUtils.isEmpty(input.faceId) || TextUtils.isEmpty(input.orderNo)
                        || TextUtils.isEmpty(input.appId) || TextUtils.isEmpty(input.nonce) || TextUtils.isEmpty(input.sign)) {
                    WbFaceError error = new WbFaceError();
                    error.setReason("传入参数有误");
                    listener.onLoginFailed(error);
                } else {
                    listener.onLoginSuccess();
                }
            }
        });
    }

    public void startWbFaceVeirifySdk(Context context, final WbCloudFaceVeirfyResultListener listener) {
        final WbFaceVerifyResult result = new WbFaceVerifyResult(success, similarity, reason);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(result);
            }
        });
    }

    public static class InputData implements Serializable {
        public final String faceId, orderNo, appId, version, nonce, userId, sign, licence;
        public final FaceVerifyStatus.Mode mode;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce, String userId,
                         String sign, FaceVerifyStatus.Mode mode, String licence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.licence = licence;
        }
    }
}
