package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;

/**
 * 员工管理View绑定
 */
public class StaffManagementActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null here is how a second unbind is detected.
     */
    public StaffManagementActivity target;

    @UiThread
    public StaffManagementActivity_ViewBinding(StaffManagementActivity target) {
        // Binds against the window's decor view, so views anywhere in the activity's layout are
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StaffManagementActivity_ViewBinding(StaffManagementActivity target, View source) {
        this.target = target;

        // Looks up a required view by id and casts it to the given class. The quoted field name
        // appears in the error raised when the view is missing or has another type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_job_number_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smoothRefreshLayout_job_number_container, "field 'mRefreshLayout'", MaterialSmoothRefreshLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        StaffManagementActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind throw rather than touch the activity again.
        this.target = null;

        // Leaves the activity holding no bound views once unbinding is done.
        target.mRecyclerView = null;
        target.mRefreshLayout = null;
    }
}
