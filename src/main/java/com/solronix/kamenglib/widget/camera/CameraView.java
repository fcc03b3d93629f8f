package com.solronix.kamenglib.widget.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Camera preview view. Facing 0 is the back camera and 1 the front; flash 0 off, 1 on, 3 auto.
 * controller starts, stops and takes pictures.
 */
public class CameraView extends FrameLayout {

    public final CameraPreview preview;
    public final CameraController controller;
    public int facing;
    public int flash;
    public int pictureQuality;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfacePreview(context, this);
        preview.listener = new CameraPreview.PreviewListener() {
            @Override
            public void onPreviewChanged() {
            }
        };
        controller = new CameraController(this);
    }

    public int getFacing() {
        return facing;
    }

    /**
     * A running camera is reopened facing the other way.
     */
    public void setFacing(int facing) {
        if (this.facing == facing) return;
        this.facing = facing;
        if (controller.camera != null) {
            controller.stop();
            controller.start();
        }
    }

    public int getFlash() {
        return flash;
    }

    public void setFlash(int flash) {
        this.flash = flash;
        controller.updateFlash();
    }

    public void setPictureQuality(int quality) {
        pictureQuality = quality;
    }
}
