/*
 * Binds the child row views of the consumption details list to the holder's fields, and clears
 * them again. The constructor looks up each view id in source and casts it to the field's type;
 * Utils.findRequiredViewAsType fails when a view is missing and names the field in its message.
 * unbind may run only once: it drops the target reference first, then nulls every bound field, and
 * a second call throws.
 */
package com.solronix.open.sales.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

/**
 * {@link AccountConsumptionDetailsAdapter.ChildViewHolder} 视图绑定实现类
 */
public class AccountConsumptionDetailsAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards, which marks the binding as cleared.
   */
  public AccountConsumptionDetailsAdapter.ChildViewHolder target;

  @UiThread
  public AccountConsumptionDetailsAdapter$ChildViewHolder_ViewBinding(AccountConsumptionDetailsAdapter.ChildViewHolder target, View source) {
    this.target = target;

    // Each lookup must find its id in source's tree, so the row layout has to contain all nine
    // views; the quoted text only names the field in the failure message.
    target.textViewPhoneTitle = Utils.findRequiredViewAsType(source, R.id.textView_account_consumption_item_data_phone_title, "field 'textViewPhoneTitle'", TextView.class);
    target.textViewPhone = Utils.findRequiredViewAsType(source, R.id.textView_account_consumption_item_data_phone, "field 'textViewPhone'", TextView.class);
    target.textViewOrderId = Utils.findRequiredViewAsType(source, R.id.textView_account_consumption_item_data_order_id, "field 'textViewOrderId'", TextView.class);
    target.textViewExpenditure = Utils.findRequiredViewAsType(source, R.id.textView_account_consumption_item_data_expenditure, "field 'textViewExpenditure'", TextView.class);
    target.textViewDateType = Utils.findRequiredViewAsType(source, R.id.textView_account_consumption_item_data_type, "field 'textViewDateType'", TextView.class);
    target.textViewDate = Utils.findRequiredViewAsType(source, R.id.textView_account_consumption_item_data_date, "field 'textViewDate'", TextView.class);
    target.textViewExpenditureTitle = Utils.findRequiredViewAsType(source, R.id.textView_account_consumption_item_data_expenditure_title, "field 'textViewExpenditureTitle'", TextView.class);
    target.textViewNoData = Utils.findRequiredViewAsType(source, R.id.textView_account_consumption_item_no_data, "field 'textViewNoData'", TextView.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_account_consumption_content, "field 'layoutContent'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountConsumptionDetailsAdapter.ChildViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind hits the check above instead of running again.
    this.target = null;

    target.textViewPhoneTitle = null;
    target.textViewPhone = null;
    target.textViewOrderId = null;
    target.textViewExpenditure = null;
    target.textViewDateType = null;
    target.textViewDate = null;
    target.textViewExpenditureTitle = null;
    target.textViewNoData = null;
    target.layoutContent = null;
  }
}
