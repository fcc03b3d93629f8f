/*
 * Wires a PaymentManagementActivity to its layout with ButterKnife. The constructor looks up each
 * required view under a root view and stores it in the activity's fields. It also gives four views
 * debounced click listeners, and all four forward to the activity's onViewClicked. Those four
 * clickable views are also kept in this binding's own fields so that unbind can detach their
 * listeners later. Binding must be done before the activity touches these fields, and unbind may
 * run only once; a second call throws.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

public class PaymentManagementActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its marker that the bindings were
   * already cleared.
   */
  public PaymentManagementActivity target;

  /**
   * Kept here only so unbind can remove the listener, because the matching activity field is
   * nulled before the listeners are detached.
   */
  public View viewSubBackground;

  public View viewUnbind;

  public View viewBankSubBackground;

  public View viewChangeBank;

  @UiThread
  public PaymentManagementActivity_ViewBinding(PaymentManagementActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the whole activity
    // window; the content view must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentManagementActivity_ViewBinding(final PaymentManagementActivity target,
      View source) {
    this.target = target;

    // One local is reused for each clickable view, because its value is copied into the activity
    // field and a binding field before the next lookup overwrites it.
    View view;
    target.mTextViewChannelTitle = Utils.findRequiredViewAsType(source, R.id.textView_item_payment_channel_title, "field 'mTextViewChannelTitle'", TextView.class);
    // The description string only feeds the error message raised when this id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.view_item_payment_channel_sub_background, "field 'mViewSubBackground' and method 'onViewClicked'");
    target.mViewSubBackground = view;
    viewSubBackground = view;
    // The listener filters rapid repeat clicks before doClick forwards the view to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTextViewSubTitle = Utils.findRequiredViewAsType(source, R.id.textView_item_payment_channel_sub_title, "field 'mTextViewSubTitle'", TextView.class);
    target.mTextViewAccountNumber = Utils.findRequiredViewAsType(source, R.id.textView_item_payment_channel_account_number, "field 'mTextViewAccountNumber'", TextView.class);
    target.mTextViewAdd = Utils.findRequiredViewAsType(source, R.id.textView_item_payment_channel_add, "field 'mTextViewAdd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textView_item_payment_channel_unbind, "field 'mTextViewUnbind' and method 'onViewClicked'");
    // castView checks that the view found is a TextView and reports this description if not;
    // findRequiredView alone returns a plain View.
    target.mTextViewUnbind = Utils.castView(view, R.id.textView_item_payment_channel_unbind, "field 'mTextViewUnbind'", TextView.class);
    viewUnbind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTextViewAccountName = Utils.findRequiredViewAsType(source, R.id.textView_item_payment_channel_account_name, "field 'mTextViewAccountName'", TextView.class);
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout_item_payment_channel_container, "field 'mConstraintLayout'", ConstraintLayout.class);
    // All four listeners call the same onViewClicked, so the activity must tell the sources apart
    // by the view's id.
    view = Utils.findRequiredView(source, R.id.view_item_bank_channel_sub_background, "field 'mViewBankSubBackground' and method 'onViewClicked'");
    target.mViewBankSubBackground = view;
    viewBankSubBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTextViewBankSubTitle = Utils.findRequiredViewAsType(source, R.id.textView_item_bank_channel_sub_title, "field 'mTextViewBankSubTitle'", TextView.class);
    target.mTextViewBankAccountNumber = Utils.findRequiredViewAsType(source, R.id.textView_item_bank_channel_account_number, "field 'mTextViewBankAccountNumber'", TextView.class);
    target.mTextViewBankAdd = Utils.findRequiredViewAsType(source, R.id.textView_item_bank_channel_add, "field 'mTextViewBankAdd'", TextView.class);
    target.mTextViewBankAccountName = Utils.findRequiredViewAsType(source, R.id.textView_item_bank_channel_account_name, "field 'mTextViewBankAccountName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textView_item_bank_channel_unbind, "field 'mButtonChangBank' and method 'onViewClicked'");
    target.mButtonChangBank = Utils.castView(view, R.id.textView_item_bank_channel_unbind, "field 'mButtonChangBank'", TextView.class);
    // This bank-row view is stored in the activity as mButtonChangBank and kept here as
    // viewChangeBank for listener removal.
    viewChangeBank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local and clears the field first, so a repeated unbind fails at the
    // check instead of touching views twice.
    PaymentManagementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity keeps no references to views after unbinding.
    target.mTextViewChannelTitle = null;
    target.mViewSubBackground = null;
    target.mTextViewSubTitle = null;
    target.mTextViewAccountNumber = null;
    target.mTextViewAdd = null;
    target.mTextViewUnbind = null;
    target.mTextViewAccountName = null;
    target.mConstraintLayout = null;
    target.mViewBankSubBackground = null;
    target.mTextViewBankSubTitle = null;
    target.mTextViewBankAccountNumber = null;
    target.mTextViewBankAdd = null;
    target.mTextViewBankAccountName = null;
    target.mButtonChangBank = null;

    // Listeners are removed through the binding's own copies because the activity's fields were
    // already nulled above; otherwise each listener would keep holding the target.
    viewSubBackground.setOnClickListener(null);
    viewSubBackground = null;
    viewUnbind.setOnClickListener(null);
    viewUnbind = null;
    viewBankSubBackground.setOnClickListener(null);
    viewBankSubBackground = null;
    viewChangeBank.setOnClickListener(null);
    viewChangeBank = null;
  }
}
