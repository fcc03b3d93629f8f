/*
 * Fills CaptureActivity's three view fields from a view tree and clears them again on unbind; the
 * one-argument constructor searches the activity's decor view.
 */
package com.solronix.open.sales.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solronix.kamenglib.widget.qrcode.CaptureView;
import com.solronix.open.sales.R;

public final class CaptureActivity_ViewBinding implements Unbinder {
    public CaptureActivity target;

    @UiThread
    public CaptureActivity_ViewBinding(CaptureActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CaptureActivity_ViewBinding(CaptureActivity target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is absent from source or the view has another type,
        // rather than leaving a null field.
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.frameLayout_capture_activity_container, "field 'mContainer'", FrameLayout.class);
        target.mCaptureView = Utils.findRequiredViewAsType(source, R.id.captureView_capture_activity, "field 'mCaptureView'", CaptureView.class);
        target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.frameLayout_common_title_container, "field 'mTitleContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        CaptureActivity target = this.target;
        // A second unbind throws, since the first one already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mContainer = null;
        target.mCaptureView = null;
        target.mTitleContainer = null;
    }
}
