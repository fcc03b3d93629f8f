/*
 * Connects AccountConsumptionDetailsActivity to its layout by finding the expandable list by id
 * and assigning it to mRecyclerView. unbind clears that link again, and it can run only once.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

/**
 * {@link AccountConsumptionDetailsActivity} 视图绑定实现类
 */
public class AccountConsumptionDetailsActivity_ViewBinding implements Unbinder {
    public AccountConsumptionDetailsActivity activity;

    @UiThread
    public AccountConsumptionDetailsActivity_ViewBinding(AccountConsumptionDetailsActivity activity) {
        // Uses the window's decor view as the search root, so the whole activity layout is
        // searched.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public AccountConsumptionDetailsActivity_ViewBinding(AccountConsumptionDetailsActivity activity, View view) {
        this.activity = activity;
        // Fails when no view has this id or the view is not an ExpandableListView; the quoted
        // field name appears in that error.
        activity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView_account_consumption_details, "field 'mRecyclerView'", ExpandableListView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AccountConsumptionDetailsActivity target = activity;
        // A second unbind lands here, because the first call nulls activity.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        activity = null;

        target.mRecyclerView = null;
    }
}
