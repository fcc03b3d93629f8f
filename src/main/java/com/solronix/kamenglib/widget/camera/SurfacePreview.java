/*
 * Camera preview backed by a SurfaceView that the constructor adds to the given parent, filling it
 * and centred. The holder callback keeps previewWidth and previewHeight in step with the surface:
 * surfaceChanged stores the new size and tells the listener, and surfaceDestroyed sets both to
 * zero. As a result, isReady is true only while a surface of non-zero size exists.
 * getSurfaceHolder, getSurface2 and getView all expose the same SurfaceView.
 */
package com.solronix.kamenglib.widget.camera;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class SurfacePreview extends CameraPreview {

    public final SurfaceView surfaceView;

    public SurfacePreview(Context context, ViewGroup parent) {
        surfaceView = new SurfaceView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        parent.addView(surfaceView, layoutParams);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // Marks the surface as one whose buffers a producer such as the camera pushes in; newer
        // platform versions ignore this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public final void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                SurfacePreview.this.setPreviewSize(width, height);
                // During a layout pass of the view the size is still recorded, but the listener is
                // not told.
                if (!ViewCompat.isInLayout(surfaceView)) {
                    SurfacePreview.this.listener.onPreviewChanged();
                }

            }

            @Override
            public final void surfaceDestroyed(SurfaceHolder holder) {
                // A zero size makes isReady false until the next surfaceChanged.
                SurfacePreview.this.setPreviewSize(0, 0);
            }
        });
    }

    @Override
    public final boolean isReady() {
        return previewWidth > 0 && previewHeight > 0;
    }

    @Override
    public final SurfaceHolder getSurfaceHolder() {
        return surfaceView.getHolder();
    }


    @Override
    public final Surface getSurface2() {
        return surfaceView.getHolder().getSurface();
    }

    @Override
    public final View getView() {
        return surfaceView;
    }

    @Override
    public final Class getSurfaceType() {
        return SurfaceHolder.class;
    }
}
