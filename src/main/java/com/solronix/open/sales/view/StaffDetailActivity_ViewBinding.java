/*
 * Connects StaffDetailActivity's six TextView fields to the views with matching layout ids, and
 * clears them again. The one-argument constructor searches the activity window's decor view, while
 * the two-argument form accepts any root view. findRequiredViewAsType throws when a view is
 * missing or has another type. unbind nulls the fields and its own target, so a second call throws
 * IllegalStateException.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

public class StaffDetailActivity_ViewBinding implements Unbinder {
  public StaffDetailActivity target;

  @UiThread
  public StaffDetailActivity_ViewBinding(StaffDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StaffDetailActivity_ViewBinding(StaffDetailActivity target, View source) {
    this.target = target;

    // The quoted field description is used in the exception message if the lookup fails.
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.textView_staff_detail_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewPhone = Utils.findRequiredViewAsType(source, R.id.textView_staff_detail_phone, "field 'mTextViewPhone'", TextView.class);
    target.mTextViewCreateTime = Utils.findRequiredViewAsType(source, R.id.textView_staff_detail_create_time, "field 'mTextViewCreateTime'", TextView.class);
    target.mTextViewIdentityNumber = Utils.findRequiredViewAsType(source, R.id.textView_staff_detail_identity_number, "field 'mTextViewIdentityNumber'", TextView.class);
    target.mTextViewIdentityAddress = Utils.findRequiredViewAsType(source, R.id.textView_staff_detail_identity_address, "field 'mTextViewIdentityAddress'", TextView.class);
    target.mTextViewIdentityPeriod = Utils.findRequiredViewAsType(source, R.id.textView_staff_detail_identity_period, "field 'mTextViewIdentityPeriod'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StaffDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind hits the check above.
    this.target = null;

    target.mTextViewName = null;
    target.mTextViewPhone = null;
    target.mTextViewCreateTime = null;
    target.mTextViewIdentityNumber = null;
    target.mTextViewIdentityAddress = null;
    target.mTextViewIdentityPeriod = null;
  }
}
