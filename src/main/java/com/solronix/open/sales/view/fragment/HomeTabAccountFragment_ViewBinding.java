/*
 * Binds the account fragment to its inflated layout. The constructor looks up each required view
 * by id, stores it in the matching fragment field and attaches click listeners that forward to
 * onViewClicked for the two commission rows and the deposit button. unbind reverses this exactly
 * once: it nulls the fragment fields and removes the listeners, and a second call throws
 * IllegalStateException.
 */
package com.solronix.open.sales.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

public class HomeTabAccountFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  public HomeTabAccountFragment target;

  /**
   * The three clickable views are kept only so unbind can remove their listeners.
   */
  public View promotionIncomeView;

  public View businessIncomeView;

  public View depositDetailView;

  @UiThread
  public HomeTabAccountFragment_ViewBinding(final HomeTabAccountFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception when the id is absent from source or the view has
    // another type; the quoted text names the field in that error.
    target.mFrameLayoutTitleContainer = Utils.findRequiredViewAsType(source, R.id.frameLayout_common_title_container, "field 'mFrameLayoutTitleContainer'", FrameLayout.class);
    target.mTextViewTitleCenter = Utils.findRequiredViewAsType(source, R.id.textView_common_title_center, "field 'mTextViewTitleCenter'", TextView.class);
    target.mTextViewCanWithdrawRemainingAmount = Utils.findRequiredViewAsType(source, R.id.textView_account_item_brokerage_can_withdraw_remaining_amount, "field 'mTextViewCanWithdrawRemainingAmount'", TextView.class);
    target.mTextViewAmountAlreadyPosted = Utils.findRequiredViewAsType(source, R.id.textView_account_item_brokerage_already_posted, "field 'mTextViewAmountAlreadyPosted'", TextView.class);
    target.mTextViewAmountNotYetPosted = Utils.findRequiredViewAsType(source, R.id.textView_account_item_brokerage_not_yet_posted, "field 'mTextViewAmountNotYetPosted'", TextView.class);
    target.mTextViewCashDeposit = Utils.findRequiredViewAsType(source, R.id.textView_account_item_deposit_state, "field 'mTextViewCashDeposit'", TextView.class);
    target.mTextViewDeposit = Utils.findRequiredViewAsType(source, R.id.textView_account_item_deposit_balance, "field 'mTextViewDeposit'", TextView.class);
    target.mTextViewSubTitle = Utils.findRequiredViewAsType(source, R.id.textView_account_item_deposit_sub_title, "field 'mTextViewSubTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textView_account_item_brokerage_detailed_promotion_income, "method 'onViewClicked'");
    promotionIncomeView = view;
    // The debouncing listener ignores a repeat click that arrives before the first has been
    // handled, so a quick double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_account_item_brokerage_detailed_business_income, "method 'onViewClicked'");
    businessIncomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_account_item_deposit_detail, "method 'onViewClicked'");
    depositDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTabAccountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means the check above rejects any later call.
    this.target = null;

    target.mFrameLayoutTitleContainer = null;
    target.mTextViewTitleCenter = null;
    target.mTextViewCanWithdrawRemainingAmount = null;
    target.mTextViewAmountAlreadyPosted = null;
    target.mTextViewAmountNotYetPosted = null;
    target.mTextViewCashDeposit = null;
    target.mTextViewDeposit = null;
    target.mTextViewSubTitle = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which capture
    // the fragment.
    promotionIncomeView.setOnClickListener(null);
    promotionIncomeView = null;
    businessIncomeView.setOnClickListener(null);
    businessIncomeView = null;
    depositDetailView.setOnClickListener(null);
    depositDetailView = null;
  }
}
