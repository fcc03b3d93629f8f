/*
 * Wires ForgetPSWActivity's views to its fields and callbacks, then removes that wiring again. The
 * constructor looks up each view by id under a source view and casts it into the matching activity
 * field. Each of the three reset-form edit texts forwards every text change to the activity's
 * afterTextChanged(). Both buttons forward clicks to onClick(View) through a debouncing listener.
 * The view and watcher fields keep references so unbind() can detach exactly what was attached,
 * and unbind() may run only once per binding.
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

public class ForgetPSWActivity_ViewBinding implements Unbinder {
  public ForgetPSWActivity target;

  public View viewPswSure;

  public TextWatcher watcherPswSure;

  public View viewAuthCode;

  public TextWatcher watcherAuthCode;

  public View viewPswNew;

  public TextWatcher watcherPswNew;

  public View viewGetAuthCode;

  public View viewSubmit;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content must already be
   * set, or the required-view lookups below throw.
   */
  @UiThread
  public ForgetPSWActivity_ViewBinding(ForgetPSWActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPSWActivity_ViewBinding(final ForgetPSWActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent or the view has the wrong type; the quoted
    // string only names the field in that error message.
    target.mTextViewPhoneNum = Utils.findRequiredViewAsType(source, R.id.textView_forget_psw_phone, "field 'mTextViewPhoneNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.editText_forget_psw_sure, "field 'mEditTextPSWSure' and method 'afterTextChanged'");
    target.mEditTextPSWSure = Utils.castView(view, R.id.editText_forget_psw_sure, "field 'mEditTextPSWSure'", EditText.class);
    viewPswSure = view;
    // The activity's afterTextChanged() is called from onTextChanged, so it runs on every edit.
    // The other two callbacks are empty, and the same pattern repeats for the auth-code and
    // new-password fields.
    watcherPswSure = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(watcherPswSure);
    view = Utils.findRequiredView(source, R.id.editText_forget_psw_auth_code, "field 'mEditTextAuthCode' and method 'afterTextChanged'");
    target.mEditTextAuthCode = Utils.castView(view, R.id.editText_forget_psw_auth_code, "field 'mEditTextAuthCode'", EditText.class);
    viewAuthCode = view;
    watcherAuthCode = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(watcherAuthCode);
    view = Utils.findRequiredView(source, R.id.editText_forget_psw_new, "field 'mEditTextPsw' and method 'afterTextChanged'");
    target.mEditTextPsw = Utils.castView(view, R.id.editText_forget_psw_new, "field 'mEditTextPsw'", EditText.class);
    viewPswNew = view;
    watcherPswNew = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(watcherPswNew);
    view = Utils.findRequiredView(source, R.id.button_add_staff_get_auth_code, "field 'mButtonAuthCode' and method 'onClick'");
    target.mButtonAuthCode = Utils.castView(view, R.id.button_add_staff_get_auth_code, "field 'mButtonAuthCode'", Button.class);
    viewGetAuthCode = view;
    // Both buttons call the same onClick, so the activity must tell them apart by the view passed
    // in.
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
    target.mTextViewError = Utils.findRequiredViewAsType(source, R.id.textView_forget_psw_error, "field 'mTextViewError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPSWActivity target = this.target;
    // Clearing target first makes a second unbind() throw here rather than reach listener removal
    // on views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so any later use of them in the activity
    // must expect that.
    target.mTextViewPhoneNum = null;
    target.mEditTextPSWSure = null;
    target.mEditTextAuthCode = null;
    target.mEditTextPsw = null;
    target.mButtonAuthCode = null;
    target.mButtonSubmit = null;
    target.mTextViewError = null;

    ((TextView) viewPswSure).removeTextChangedListener(watcherPswSure);
    watcherPswSure = null;
    viewPswSure = null;
    ((TextView) viewAuthCode).removeTextChangedListener(watcherAuthCode);
    watcherAuthCode = null;
    viewAuthCode = null;
    ((TextView) viewPswNew).removeTextChangedListener(watcherPswNew);
    watcherPswNew = null;
    viewPswNew = null;

    // Dropping the click listeners releases their hold on the activity.
    viewGetAuthCode.setOnClickListener(null);
    viewGetAuthCode = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
