/*
 * Connects CashDepositActivity's nine view fields to the views of its layout and clears them on
 * unbind; the one-argument form searches the activity's decor view.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

public class CashDepositActivity_ViewBinding implements Unbinder {
    public CashDepositActivity target;

    @UiThread
    public CashDepositActivity_ViewBinding(CashDepositActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CashDepositActivity_ViewBinding(CashDepositActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing from source or the view is not of the
        // requested class. A layout that drops or retypes one of these views therefore fails here
        // at binding time.
        target.mTextViewNotice = Utils.findRequiredViewAsType(source, R.id.textView_cash_deposit_notice, "field 'mTextViewNotice'", TextView.class);
        target.mTextViewAccount = Utils.findRequiredViewAsType(source, R.id.textView_cash_deposit_account, "field 'mTextViewAccount'", TextView.class);
        target.mTextViewMoney = Utils.findRequiredViewAsType(source, R.id.textView_cash_deposit_money, "field 'mTextViewMoney'", TextView.class);
        target.mTextViewOnline = Utils.findRequiredViewAsType(source, R.id.textView_cash_deposit_online, "field 'mTextViewOnline'", TextView.class);
        target.mTextViewSatisfyTime = Utils.findRequiredViewAsType(source, R.id.textView_cash_deposit_satisfy_time, "field 'mTextViewSatisfyTime'", TextView.class);
        target.mTextViewStatus = Utils.findRequiredViewAsType(source, R.id.textView_cash_deposit_current_status, "field 'mTextViewStatus'", TextView.class);
        target.mTextViewRefundTime = Utils.findRequiredViewAsType(source, R.id.textView_cash_deposit_back_time, "field 'mTextViewRefundTime'", TextView.class);
        target.mTextViewPayOrder = Utils.findRequiredViewAsType(source, R.id.textView_cash_deposit_pay_order, "field 'mTextViewPayOrder'", TextView.class);
        target.mLayoutRefund = Utils.findRequiredViewAsType(source, R.id.layout_cash_deposit_refund, "field 'mLayoutRefund'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CashDepositActivity target = this.target;
        // Unbinding twice throws; target is nulled right after this check, so a repeated call is
        // caught here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Setting each field to null drops the activity's references to the views, including
        // mTextViewOnline, which is bound here as well.
        target.mTextViewNotice = null;
        target.mTextViewAccount = null;
        target.mTextViewMoney = null;
        target.mTextViewOnline = null;
        target.mTextViewSatisfyTime = null;
        target.mTextViewStatus = null;
        target.mTextViewRefundTime = null;
        target.mTextViewPayOrder = null;
        target.mLayoutRefund = null;
    }
}
