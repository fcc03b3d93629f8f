// Stand-in for the WeBank face SDK's contants.WbFaceError (see tools.WbCloudFaceVerifySdk).
package com.webank.facelight.contants;

public class WbFaceError {
    private String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
