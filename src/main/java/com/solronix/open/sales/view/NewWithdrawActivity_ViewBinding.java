/*
 * Wires NewWithdrawActivity's views to its fields and callbacks: the constructor looks up each
 * required view under a root view, stores it in the activity and attaches listeners, and unbind
 * reverses all of it. Three text views (remaining amount, channel, received) get watchers that
 * call the activity's afterTextChanged on every text change. The amount EditText feeds
 * withdrawAmountTextChanged, and three clickable views route to onViewClicked. Each listened view
 * and its watcher are kept in fields of their own, so unbind can detach exactly those instances.
 * Binding happens once per activity, and unbind may run only once.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

public class NewWithdrawActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; a null value marks the binding as already
   * released.
   */
  public NewWithdrawActivity activity;

  public View remainingAmountView;

  /**
   * Kept so unbind can remove this exact watcher instance, since removeTextChangedListener matches
   * the instance it is given.
   */
  public TextWatcher remainingAmountWatcher;

  public View managementView;

  public View amountView;

  public TextWatcher amountWatcher;

  public View doView;

  public View channelView;

  public TextWatcher channelWatcher;

  public View withdrawAllView;

  public View receivedView;

  public TextWatcher receivedWatcher;

  @UiThread
  public NewWithdrawActivity_ViewBinding(NewWithdrawActivity activity) {
    // Searches from the window's decor view, so the activity's content view must already be set,
    // or the required lookups fail.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public NewWithdrawActivity_ViewBinding(final NewWithdrawActivity activity, View source) {
    this.activity = activity;

    View view;
    // findRequiredView fails with an error naming this description when the id is absent. The view
    // is cast separately because it is also needed untyped for the listener.
    view = Utils.findRequiredView(source, R.id.textView_new_withdraw_can_withdraw_remaining_amount,
        "field 'mTextViewRemainingAmount' and method 'afterTextChanged'");
    activity.mTextViewRemainingAmount = Utils.castView(view, R.id.textView_new_withdraw_can_withdraw_remaining_amount, "field 'mTextViewRemainingAmount'", TextView.class);
    remainingAmountView = view;
    // Only onTextChanged forwards, so the activity's afterTextChanged runs while each change is
    // being applied, not from the watcher's own afterTextChanged.
    remainingAmountWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(remainingAmountWatcher);
    view = Utils.findRequiredView(source, R.id.textView_new_withdraw_channel_management, "field 'mTextViewManagement' and method 'onViewClicked'");
    activity.mTextViewManagement = Utils.castView(view, R.id.textView_new_withdraw_channel_management, "field 'mTextViewManagement'", TextView.class);
    managementView = view;
    // DebouncingOnClickListener debounces rapid repeat clicks before forwarding. The management,
    // do and withdraw-all views all reach the same onViewClicked, with the clicked view passed
    // along.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    // Account and user-name views are only assigned, with no listener, so unbind just nulls them.
    activity.mTextViewAccount = Utils.findRequiredViewAsType(source, R.id.textView_new_withdraw_collect_money_account, "field 'mTextViewAccount'", TextView.class);
    activity.mTextViewUserName = Utils.findRequiredViewAsType(source, R.id.textView_new_withdraw_user_name, "field 'mTextViewUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.editText_new_withdraw_withdraw_amount, "field 'mEditTextAmount' and method 'withdrawAmountTextChanged'");
    activity.mEditTextAmount = Utils.castView(view, R.id.editText_new_withdraw_withdraw_amount, "field 'mEditTextAmount'", EditText.class);
    amountView = view;
    amountWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // castParam checks that the CharSequence is an Editable before passing it on, which holds
        // for an EditText's text; a mismatch raises an error naming both methods.
        activity.withdrawAmountTextChanged(Utils.castParam(s, "onTextChanged", 0, "withdrawAmountTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(amountWatcher);
    view = Utils.findRequiredView(source, R.id.textView_new_withdraw_do, "field 'mTextViewNewWithdrawDo' and method 'onViewClicked'");
    activity.mTextViewNewWithdrawDo = Utils.castView(view, R.id.textView_new_withdraw_do, "field 'mTextViewNewWithdrawDo'", TextView.class);
    doView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    // Same pattern as the remaining-amount watcher: any edit to the channel text triggers the
    // activity's afterTextChanged.
    view = Utils.findRequiredView(source, R.id.textView_new_withdraw_collect_money_channel, "field 'mTextViewChannel' and method 'afterTextChanged'");
    activity.mTextViewChannel = Utils.castView(view, R.id.textView_new_withdraw_collect_money_channel, "field 'mTextViewChannel'", TextView.class);
    channelView = view;
    channelWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(channelWatcher);
    view = Utils.findRequiredView(source, R.id.textView_new_withdraw_withdraw_all, "field 'mTextViewWithdrawAll' and method 'onViewClicked'");
    activity.mTextViewWithdrawAll = Utils.castView(view, R.id.textView_new_withdraw_withdraw_all, "field 'mTextViewWithdrawAll'", TextView.class);
    withdrawAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_new_withdraw_amount_received, "field 'mTextViewReceived' and method 'afterTextChanged'");
    activity.mTextViewReceived = Utils.castView(view, R.id.textView_new_withdraw_amount_received, "field 'mTextViewReceived'", TextView.class);
    receivedView = view;
    receivedWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(receivedWatcher);
    // The hint view is bound last and, like the account views, carries no listener.
    activity.mTextViewHint = Utils.findRequiredViewAsType(source, R.id.textView_new_withdraw_hint, "field 'mTextViewHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewWithdrawActivity activity = this.activity;
    // A second unbind call reaches here with a null activity and fails instead of detaching
    // everything twice.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // The field references are cleared so the activity no longer holds the views after unbinding.
    activity.mTextViewRemainingAmount = null;
    activity.mTextViewManagement = null;
    activity.mTextViewAccount = null;
    activity.mTextViewUserName = null;
    activity.mEditTextAmount = null;
    activity.mTextViewNewWithdrawDo = null;
    activity.mTextViewChannel = null;
    activity.mTextViewWithdrawAll = null;
    activity.mTextViewReceived = null;
    activity.mTextViewHint = null;

    ((TextView) remainingAmountView).removeTextChangedListener(remainingAmountWatcher);
    // The watcher was removed just above through this field, so the field can only be nulled
    // afterwards.
    remainingAmountWatcher = null;
    remainingAmountView = null;
    // Clearing the click listener releases the anonymous listener, which captures the activity.
    managementView.setOnClickListener(null);
    managementView = null;
    ((TextView) amountView).removeTextChangedListener(amountWatcher);
    amountWatcher = null;
    amountView = null;
    doView.setOnClickListener(null);
    doView = null;
    ((TextView) channelView).removeTextChangedListener(channelWatcher);
    channelWatcher = null;
    channelView = null;
    withdrawAllView.setOnClickListener(null);
    withdrawAllView = null;
    ((TextView) receivedView).removeTextChangedListener(receivedWatcher);
    receivedWatcher = null;
    receivedView = null;
  }
}
