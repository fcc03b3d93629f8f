/*
 * Finds MerchantAdditionalMaterialsActivity's container FrameLayout by id and stores it in
 * mFrameLayoutContainer, then releases it when unbind is called. unbind may be called once.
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
 * {@link MerchantAdditionalMaterialsActivity} 视图绑定实现类
 */
public class MerchantAdditionalMaterialsActivity_ViewBinding implements Unbinder {
    public MerchantAdditionalMaterialsActivity activity;

    @UiThread
    public MerchantAdditionalMaterialsActivity_ViewBinding(MerchantAdditionalMaterialsActivity activity) {
        // Delegates with the decor view, so ids anywhere in the activity's layout are found.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public MerchantAdditionalMaterialsActivity_ViewBinding(MerchantAdditionalMaterialsActivity activity, View view) {
        this.activity = activity;
        // Throws when the layout lacks this id or the view is not a FrameLayout, naming the field
        // in the message.
        activity.mFrameLayoutContainer = Utils.findRequiredViewAsType(view, R.id.frameLayout_merchant_additional_materials_container, "field 'mFrameLayoutContainer'", FrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MerchantAdditionalMaterialsActivity target = activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference before the field makes any later unbind hit the check above and
        // throw.
        activity = null;

        target.mFrameLayoutContainer = null;
    }
}
