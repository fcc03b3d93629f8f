package com.solronix.kamenglib.widget.qrcode;

import android.hardware.Camera;

/**
 * Opens a camera for CameraManager. Returns null when the device has no camera, or none with the
 * given id.
 */
public final class CameraHelper {

    /**
     * Opens the first back-facing camera, or camera 0 when there is none facing back.
     */
    public static Camera open() {
        return open(-1);
    }

    public static Camera open(int cameraId) {
        int count = Camera.getNumberOfCameras();
        if (cameraId < 0) {
            cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
        }
        return cameraId < count ? Camera.open(cameraId) : null;
    }
}
