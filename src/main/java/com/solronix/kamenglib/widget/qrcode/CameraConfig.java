package com.solronix.kamenglib.widget.qrcode;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;

import java.util.List;

/**
 * Screen and preview sizes of the scan camera, and the camera settings. CameraManager fills
 * screenResolution and cameraResolution (landscape, as the camera reports sizes) on the first open.
 */
public final class CameraConfig {

    public final Context context;
    public Point screenResolution;
    public Point cameraResolution;

    public CameraConfig(Context context) {
        this.context = context;
    }

    public static Point getScreenResolution(Display display) {
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    /**
     * An exact match of the screen size wins; else the largest supported size whose aspect ratio
     * is within 0.15 of the screen's; else the camera's current preview size.
     */
    public static Point findBestPreviewSize(Camera.Parameters parameters, Point screen) {
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            double screenRatio = (double) screen.x / screen.y;
            int bestArea = 0;
            for (Camera.Size size : sizes) {
                if (size.width == screen.x && size.height == screen.y) {
                    return new Point(size.width, size.height);
                }
                if (Math.abs((double) size.width / size.height - screenRatio) <= 0.15 && size.width * size.height > bestArea) {
                    bestArea = size.width * size.height;
                    best = size;
                }
            }
        }
        return new Point(best.width, best.height);
    }

    /**
     * Sets the preview size to cameraResolution and turns the display 90° (DecodeHandler2 expects
     * portrait). Outside safe mode it also picks continuous or auto focus, and in the bar-code
     * modes (barcodeMode, true for 256 and 1024) the barcode scene mode where supported.
     */
    public void setDesiredParameters(Camera camera, boolean safe, boolean barcodeMode) {
        Camera.Parameters parameters = camera.getParameters();
        if (!safe) {
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            List<String> sceneModes = parameters.getSupportedSceneModes();
            if (barcodeMode && sceneModes != null && sceneModes.contains(Camera.Parameters.SCENE_MODE_BARCODE)) {
                parameters.setSceneMode(Camera.Parameters.SCENE_MODE_BARCODE);
            }
        }
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
        // The driver may have chosen another size; the frames come in the size it reports.
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size != null) {
            cameraResolution = new Point(size.width, size.height);
        }
    }
}
