/*
 * Looks up the message center's container FrameLayout and stores it in
 * MessageCenterActivity.mFrameLayoutContainer. unbind drops both that field and the binding's own
 * activity reference.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

/**
 * {@link MessageCenterActivity} 视图绑定实现类
 */
public class MessageCenterActivity_ViewBinding implements Unbinder {
    public MessageCenterActivity activity;

    @UiThread
    public MessageCenterActivity_ViewBinding(MessageCenterActivity activity) {
        // Searches from the decor view, so the whole activity layout is covered.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public MessageCenterActivity_ViewBinding(MessageCenterActivity activity, View view) {
        this.activity = activity;
        // Fails if the id is missing or the view is not a FrameLayout.
        activity.mFrameLayoutContainer = Utils.findRequiredViewAsType(view, R.id.frameLayout_message_center_container, "field 'mFrameLayoutContainer'", FrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MessageCenterActivity target = activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled first, so a repeated unbind is rejected by the check above.
        activity = null;

        target.mFrameLayoutContainer = null;
    }
}
