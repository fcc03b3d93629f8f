/*
 * Connects ChangePhoneNumActivity's annotated fields and handlers to the views of its layout and
 * undoes that on unbind. The constructor finds every required view under the source root and
 * assigns it to the matching activity field. It attaches TextWatchers to the auth-code and
 * password fields that call afterTextChanged on each change, and puts debounced click listeners on
 * the auth-code and submit buttons that forward to onClick. The new-number field is only assigned,
 * with no listener, which is why the activity watches it itself. Views that carry listeners are
 * kept here so unbind can remove them.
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

public class ChangePhoneNumActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the bindings as already released.
   */
  public ChangePhoneNumActivity target;

  /**
   * Each watcher is stored beside its view because removing it needs the same instance.
   */
  public View authCodeView;
  public TextWatcher authCodeWatcher;
  public View pswView;
  public TextWatcher pswWatcher;
  public View authCodeButtonView;
  public View submitView;

  @UiThread
  public ChangePhoneNumActivity_ViewBinding(ChangePhoneNumActivity target) {
    // Uses the decor view as root so that ids anywhere in the window are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePhoneNumActivity_ViewBinding(final ChangePhoneNumActivity target, View source) {
    this.target = target;

    target.mTextViewOldPhoneNum = Utils.findRequiredViewAsType(source, R.id.textView_change_phone_num_two_old_num, "field 'mTextViewOldPhoneNum'", TextView.class);
    target.mEditTextNewPhoneNum = Utils.findRequiredViewAsType(source, R.id.editText_change_phone_num_two_new_phone, "field 'mEditTextNewPhoneNum'", EditText.class);
    View view;
    // The description string is used only in the exception findRequiredView throws when the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.editText_change_phone_num_two_auth_code, "field 'mEditTextAuthCode' and method 'afterTextChanged'");
    target.mEditTextAuthCode = Utils.castView(view, R.id.editText_change_phone_num_two_auth_code, "field 'mEditTextAuthCode'", EditText.class);
    authCodeView = view;
    // Both text watchers forward from onTextChanged, so submit is re-checked on every keystroke in
    // either field.
    authCodeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(authCodeWatcher);
    view = Utils.findRequiredView(source, R.id.editText_change_phone_num_two_psw, "field 'mEditTextPsw' and method 'afterTextChanged'");
    target.mEditTextPsw = Utils.castView(view, R.id.editText_change_phone_num_two_psw, "field 'mEditTextPsw'", EditText.class);
    pswView = view;
    pswWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(pswWatcher);
    view = Utils.findRequiredView(source, R.id.button_change_phone_num_two_new_phone, "field 'mButtonAuthCode' and method 'onClick'");
    target.mButtonAuthCode = Utils.castView(view, R.id.button_change_phone_num_two_new_phone, "field 'mButtonAuthCode'", Button.class);
    authCodeButtonView = view;
    // Both buttons share the activity's onClick, which branches on the view id; the debouncing
    // listener ignores a rapid repeat click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_change_phone_num_two_submit, "field 'mButtonSubmit' and method 'onClick'");
    target.mButtonSubmit = Utils.castView(view, R.id.button_change_phone_num_two_submit, "field 'mButtonSubmit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextViewError = Utils.findRequiredViewAsType(source, R.id.textView_change_phone_num_two_error, "field 'mTextViewError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePhoneNumActivity target = this.target;
    // A second unbind throws here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity holds no views after unbind; listeners are then removed
    // from the retained views.
    target.mTextViewOldPhoneNum = null;
    target.mEditTextNewPhoneNum = null;
    target.mEditTextAuthCode = null;
    target.mEditTextPsw = null;
    target.mButtonAuthCode = null;
    target.mButtonSubmit = null;
    target.mTextViewError = null;

      ((TextView) authCodeView).removeTextChangedListener(authCodeWatcher);
      authCodeWatcher = null;
      authCodeView = null;
      ((TextView) pswView).removeTextChangedListener(pswWatcher);
      pswWatcher = null;
      pswView = null;
    // Dropping the click listeners releases the anonymous classes that capture the activity.
    authCodeButtonView.setOnClickListener(null);
    authCodeButtonView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
