/*
 * Keeps at most one open camera in the camera field. start, stop, takePicture and updateFlash are
 * synchronized on the controller, so they do not interleave on it. start needs the preview surface
 * to exist, because a failing setPreviewDisplay releases the camera again. The flash setting is
 * read from the view each time parameters are applied, so the view's flash setter only has to call
 * updateFlash.
 */
package com.solronix.kamenglib.widget.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * Drives one android.hardware.Camera for a CameraView: start opens the camera of the view's facing
 * and runs the preview on its surface, takePicture hands the JPEG to the callback, stop releases
 * the camera. Picture size: the largest of the preview's aspect ratio (quality 1) or the smallest.
 */
public final class CameraController {

    public final CameraView view;
    public Camera camera;

    public CameraController(CameraView view) {
        this.view = view;
    }

    public synchronized void start() {
        // A second start while running does nothing, which is why setFacing stops the camera
        // before starting it.
        if (camera != null) return;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            // Opens the first camera whose front or back facing matches the view's facing (1 =
            // front). If none matches, camera stays null and start returns.
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == (view.facing == 1)) {
                camera = Camera.open(i);
                break;
            }
        }
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size preview = parameters.getPreviewSize();
        SizeMap sizes = new SizeMap();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        if (pictureSizes != null) {
            for (Camera.Size size : pictureSizes) sizes.add(new Size(size.width, size.height));
        }
        // Only picture sizes with the preview's aspect ratio are considered; e.g. a 1280x720
        // preview selects the 16:9 sizes. When none match, the camera keeps its own picture size.
        java.util.SortedSet<Size> matching = preview == null ? null : sizes.getSizes(AspectRatio.of(preview.width, preview.height));
        if (matching != null && !matching.isEmpty()) {
            Size size = view.pictureQuality == 1 ? matching.last() : matching.first();
            parameters.setPictureSize(size.width, size.height);
        }
        applyFlash(parameters);
        camera.setParameters(parameters);
        // The preview is rotated a fixed 90 degrees, whatever the device's rotation.
        camera.setDisplayOrientation(90);
        try {
            camera.setPreviewDisplay(view.preview.getSurfaceHolder());
        } catch (Exception e) {
            // Without a usable surface the camera is released again, leaving camera null.
            stop();
            return;
        }
        camera.startPreview();
    }

    public synchronized void stop() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Without a running camera nothing is taken and the callback is not called.
     */
    public synchronized void takePicture(final PictureCallback callback) {
        if (camera == null) return;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The platform stops the preview after a shot; it is restarted before the callback
                // runs, so the view goes on showing the camera.
                camera.startPreview();
                callback.onPictureTaken(data);
            }
        });
    }

    synchronized void updateFlash() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            applyFlash(parameters);
            camera.setParameters(parameters);
        }
    }

    private void applyFlash(Camera.Parameters parameters) {
        String mode = view.flash == 1 ? Camera.Parameters.FLASH_MODE_ON
                : view.flash == 3 ? Camera.Parameters.FLASH_MODE_AUTO : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        // A mode the camera does not support is skipped, and the camera keeps its current flash
        // mode. Any flash value other than 1 or 3 means off.
        if (modes != null && modes.contains(mode)) parameters.setFlashMode(mode);
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] bytes);
    }
}
