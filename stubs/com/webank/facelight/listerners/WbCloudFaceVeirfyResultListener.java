// Stand-in for the WeBank face SDK's result listener (see tools.WbCloudFaceVerifySdk).
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceVerifyResult;

public interface WbCloudFaceVeirfyResultListener {
    void onFinish(WbFaceVerifyResult result);
}
