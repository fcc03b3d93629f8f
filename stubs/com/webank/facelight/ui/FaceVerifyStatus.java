// Stand-in for the WeBank face SDK's ui.FaceVerifyStatus (see tools.WbCloudFaceVerifySdk).
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        ACT, NUM, REFLECTION
    }
}
