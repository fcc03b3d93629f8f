// Stand-in for the WeBank face SDK's contants.WbFaceVerifyResult (see tools.WbCloudFaceVerifySdk): a
// pass carries the similarity, a failure its error; no face image is taken here.
package com.webank.facelight.contants;

public class WbFaceVerifyResult {
    private final boolean success;
    private final String similarity;
    private final WbFaceError error;

    public WbFaceVerifyResult(boolean success, String similarity, String reason) {
        this.success = success;
        this.similarity = similarity;
        error = success ? null : new WbFaceError();
        if (error != null) error.setReason(reason);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getSimilarity() {
        return similarity;
    }

    public String getUserImageString() {
        return "";
    }

    public WbFaceError getError() {
        return error;
    }
}
