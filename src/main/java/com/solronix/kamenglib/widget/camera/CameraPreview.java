/*
 * Abstract base for a camera preview target: it keeps the preview width and height that subclasses
 * record through setPreviewSize, and a PreviewListener to tell when the preview changes.
 * Subclasses supply the View, the Surface, the surface type and the readiness test.
 * getSurfaceHolder and getDefaultObject return null unless overridden.
 */
package com.solronix.kamenglib.widget.camera;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

public abstract class CameraPreview {

    public PreviewListener listener;

    public int previewWidth;
    public int previewHeight;

    /**
     * Final, so every subclass records the size the same way; SurfacePreview stores zero for both
     * to mean no surface.
     */
    public final void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public abstract boolean isReady();

    public abstract Surface getSurface2();

    public abstract Class getSurfaceType();

    public static Object getDefaultObject() {
        return null;
    }

    public SurfaceHolder getSurfaceHolder() {
        return null;
    }

    public abstract View getView();

    private int getPreviewWidth() {
        return previewWidth;
    }

    private int getPreviewHeight() {
        return previewHeight;
    }

    private void notifyListener() {
        listener.onPreviewChanged();
    }

    private void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    public interface PreviewListener {

        public void onPreviewChanged();

    }
}
