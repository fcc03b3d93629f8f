/*
 * Binds SetPSWActivity's fields to its layout with ButterKnife and wires its events. Each of the
 * three text fields gets a TextWatcher whose onTextChanged calls the activity's afterTextChanged.
 * The two buttons get debounced click listeners that call the activity's onClick. Every watched or
 * clicked view and every watcher is also kept here, so unbind can remove exactly those listeners.
 * unbind clears the activity's fields and this binding's references, and it throws if called a
 * second time.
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

public class SetPSWActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null marks that the bindings were already cleared.
   */
  public SetPSWActivity target;

  public View viewPswSure;

  /**
   * The same instance must be passed to removeTextChangedListener, because a new watcher would not
   * match the registered one.
   */
  public TextWatcher viewPswSureTextWatcher;

  public View viewAuthCode;

  public TextWatcher viewAuthCodeTextWatcher;

  public View viewPswNew;

  public TextWatcher viewPswNewTextWatcher;

  public View viewGetAuthCode;

  public View viewSubmit;

  @UiThread
  public SetPSWActivity_ViewBinding(SetPSWActivity target) {
    // Uses the window's decor view as the root, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPSWActivity_ViewBinding(final SetPSWActivity target, View source) {
    this.target = target;

    View view;
    target.mTextViewPhoneNum = Utils.findRequiredViewAsType(source, R.id.textView_forget_psw_phone, "field 'mTextViewPhoneNum'", TextView.class);
    // The description string is used only in the error raised when this id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.editText_forget_psw_sure, "field 'mEditTextPSWSure' and method 'afterTextChanged'");
    target.mEditTextPSWSure = Utils.castView(view, R.id.editText_forget_psw_sure, "field 'mEditTextPSWSure'", EditText.class);
    viewPswSure = view;
    // Only onTextChanged does work, so the activity's check runs on every edit to this field,
    // including setText calls made by the activity itself; the other two callbacks are empty
    // because TextWatcher requires them.
    viewPswSureTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewPswSureTextWatcher);
    // Same wiring as the confirmation field: the code field also triggers the submit-enable check
    // on each change.
    view = Utils.findRequiredView(source, R.id.editText_forget_psw_auth_code, "field 'mEditTextAuthCode' and method 'afterTextChanged'");
    target.mEditTextAuthCode = Utils.castView(view, R.id.editText_forget_psw_auth_code, "field 'mEditTextAuthCode'", EditText.class);
    viewAuthCode = view;
    viewAuthCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewAuthCodeTextWatcher);
    // The new-password field is the third of the three watched fields that all call the same
    // activity method.
    view = Utils.findRequiredView(source, R.id.editText_forget_psw_new, "field 'mEditTextPsw' and method 'afterTextChanged'");
    target.mEditTextPsw = Utils.castView(view, R.id.editText_forget_psw_new, "field 'mEditTextPsw'", EditText.class);
    viewPswNew = view;
    viewPswNewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewPswNewTextWatcher);
    // Both buttons call the same onClick, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.button_add_staff_get_auth_code, "field 'mButtonAuthCode' and method 'onClick'");
    target.mButtonAuthCode = Utils.castView(view, R.id.button_add_staff_get_auth_code, "field 'mButtonAuthCode'", Button.class);
    viewGetAuthCode = view;
    // Rapid repeat taps are filtered here before doClick runs, separately from the time filter
    // used by the title and dialog listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_add_staff_submit, "field 'mButtonSubmit' and method 'onClick'");
    target.mButtonSubmit = Utils.castView(view, R.id.button_add_staff_submit, "field 'mButtonSubmit'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Has no listener, so the binding keeps no field for it; only the activity's field is set and
    // later nulled.
    target.mTextViewError = Utils.findRequiredViewAsType(source, R.id.textView_set_psw_error, "field 'mTextViewError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPSWActivity target = this.target;
    // The target was cleared by the first call, so a second unbind stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each bound field so the activity holds no views after unbinding.
    target.mEditTextPSWSure = null;
    target.mEditTextAuthCode = null;
    target.mEditTextPsw = null;
    target.mButtonAuthCode = null;
    target.mButtonSubmit = null;
    target.mTextViewPhoneNum = null;
    target.mTextViewError = null;

    ((TextView) viewPswSure).removeTextChangedListener(viewPswSureTextWatcher);
    // Watchers are removed through the kept references because the activity's fields are already
    // null.
    viewPswSureTextWatcher = null;
    viewPswSure = null;
    ((TextView) viewAuthCode).removeTextChangedListener(viewAuthCodeTextWatcher);
    viewAuthCodeTextWatcher = null;
    viewAuthCode = null;
    ((TextView) viewPswNew).removeTextChangedListener(viewPswNewTextWatcher);
    viewPswNewTextWatcher = null;
    viewPswNew = null;

    // Detaching the click listeners drops their hold on the target.
    viewGetAuthCode.setOnClickListener(null);
    viewGetAuthCode = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
