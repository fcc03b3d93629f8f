/*
 * Looks up the five detail TextViews by id in a given view tree, the window's decor view by
 * default, and assigns them to MerchantDetailActivity's fields. unbind clears those fields again.
 * Each lookup throws if its id is absent or its view is not a TextView, and unbind throws
 * IllegalStateException if called a second time.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

public class MerchantDetailActivity_ViewBinding implements Unbinder {
  public MerchantDetailActivity target;

  @UiThread
  public MerchantDetailActivity_ViewBinding(MerchantDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MerchantDetailActivity_ViewBinding(MerchantDetailActivity target, View source) {
    this.target = target;

    // A view missing from activity_merchant_detail fails here, at bind time, instead of later in
    // initViews when its text is set.
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.textView_merchant_detail_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewId = Utils.findRequiredViewAsType(source, R.id.textView_merchant_detail_id, "field 'mTextViewId'", TextView.class);
    target.mTextViewType = Utils.findRequiredViewAsType(source, R.id.textView_merchant_detail_type, "field 'mTextViewType'", TextView.class);
    target.mTextViewCreateTime = Utils.findRequiredViewAsType(source, R.id.textView_merchant_detail_create_time, "field 'mTextViewCreateTime'", TextView.class);
    target.mTextViewStaffCreateTime = Utils.findRequiredViewAsType(source, R.id.textView_merchant_detail_staff_create_time, "field 'mTextViewStaffCreateTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MerchantDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first marks the binding as cleared, which is what the check above relies on.
    this.target = null;

    target.mTextViewName = null;
    target.mTextViewId = null;
    target.mTextViewType = null;
    target.mTextViewCreateTime = null;
    target.mTextViewStaffCreateTime = null;
  }
}
