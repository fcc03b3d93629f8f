/*
 * Binds the month header of a consumption details group to its holder, and clears it on unbind.
 * The single lookup fails when the id is missing. unbind drops the target reference first, so a
 * second call throws.
 */
package com.solronix.open.sales.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

/**
 * {@link AccountConsumptionDetailsAdapter.GroupViewHolder} 视图绑定实现类
 */
public class AccountConsumptionDetailsAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  public AccountConsumptionDetailsAdapter.GroupViewHolder target;

  @UiThread
  public AccountConsumptionDetailsAdapter$GroupViewHolder_ViewBinding(AccountConsumptionDetailsAdapter.GroupViewHolder target, View source) {
    this.target = target;

    target.textViewMonth = Utils.findRequiredViewAsType(source, R.id.textView_account_consumption_item_head_month, "field 'textViewMonth'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountConsumptionDetailsAdapter.GroupViewHolder target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewMonth = null;
  }
}
