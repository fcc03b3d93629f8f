/*
 * Connects the add-staff step-two screen to its layout. The constructor looks up five required
 * views and stores them in the activity's fields. It sends clicks on the get-code and submit views
 * to the activity's onClick, and every edit in the phone and code fields to its afterTextChanged.
 * The views and watchers it attaches are kept in this object's fields, so unbind can detach
 * exactly those listeners and null the activity's fields. After unbind, the binding cannot be used
 * again.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

import me.dkzwm.widget.fet.FormattedEditText;

public class AddStaffStepTwoActivity_ViewBinding implements Unbinder {
  public AddStaffStepTwoActivity target;

  /**
   * Each edit view is kept next to its watcher because removeTextChangedListener needs the same
   * watcher instance that was added.
   */
  public View phoneEditView;
  public TextWatcher phoneTextWatcher;
  public View authCodeEditView;
  public TextWatcher authCodeTextWatcher;
  public View getAuthCodeButton;
  public View submitView;

  @UiThread
  public AddStaffStepTwoActivity_ViewBinding(AddStaffStepTwoActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout;
    // the content view must already be set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddStaffStepTwoActivity_ViewBinding(final AddStaffStepTwoActivity target, View source) {
    this.target = target;

    target.mTextViewReason = Utils.findRequiredViewAsType(source, R.id.textView_add_staff_error, "field 'mTextViewReason'", TextView.class);
    // The description string is only used in the exception message thrown when source has no view
    // with this id.
    View button_add_staff_get_auth_code = Utils.findRequiredView(source, R.id.button_add_staff_get_auth_code, "field 'mButtonGetAuthCode' and method 'onClick'");
    target.mButtonGetAuthCode = Utils.castView(button_add_staff_get_auth_code, R.id.button_add_staff_get_auth_code, "field 'mButtonGetAuthCode'", Button.class);
    getAuthCodeButton = button_add_staff_get_auth_code;
    // ButterKnife's debouncing listener drops rapid repeat clicks before they reach doClick, and
    // the get-code button and the submit view share one onClick on the activity.
    button_add_staff_get_auth_code.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    View editText_add_staff_phone_number = Utils.findRequiredView(source, R.id.editText_add_staff_phone_number, "field 'mEditTextPhone' and method 'afterTextChanged'");
    target.mEditTextPhone = Utils.castView(editText_add_staff_phone_number, R.id.editText_add_staff_phone_number, "field 'mEditTextPhone'", FormattedEditText.class);
    phoneEditView = editText_add_staff_phone_number;
    phoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // The activity's afterTextChanged runs from onTextChanged, so it fires on each edit before
        // the Editable's own after-change callbacks; the other two callbacks do nothing.
        target.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) editText_add_staff_phone_number).addTextChangedListener(phoneTextWatcher);
    View editText_add_staff_auth_code = Utils.findRequiredView(source, R.id.editText_add_staff_auth_code, "field 'mEditTextAuthCode' and method 'afterTextChanged'");
    target.mEditTextAuthCode = Utils.castView(editText_add_staff_auth_code, R.id.editText_add_staff_auth_code, "field 'mEditTextAuthCode'", EditText.class);
    authCodeEditView = editText_add_staff_auth_code;
    authCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Both fields call the same argument-free handler, so the activity is not told which of
        // the two fields changed.
        target.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) editText_add_staff_auth_code).addTextChangedListener(authCodeTextWatcher);
    View textView_add_staff_submit = Utils.findRequiredView(source, R.id.textView_add_staff_submit, "field 'mTextViewSubmit' and method 'onClick'");
    target.mTextViewSubmit = Utils.castView(textView_add_staff_submit, R.id.textView_add_staff_submit, "field 'mTextViewSubmit'", TextView.class);
    submitView = textView_add_staff_submit;
    textView_add_staff_submit.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddStaffStepTwoActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of working on fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewReason = null;
    target.mButtonGetAuthCode = null;
    target.mEditTextPhone = null;
    target.mEditTextAuthCode = null;
    target.mTextViewSubmit = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reach the activity through them.
    getAuthCodeButton.setOnClickListener(null);
    getAuthCodeButton = null;
    ((TextView) phoneEditView).removeTextChangedListener(phoneTextWatcher);
    phoneTextWatcher = null;
    phoneEditView = null;
    ((TextView) authCodeEditView).removeTextChangedListener(authCodeTextWatcher);
    authCodeTextWatcher = null;
    authCodeEditView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
