/*
 * Connects BindBankCaredPhoneVerifyActivity's phone field, code field and two buttons to its
 * fields and routes their events back to it. The constructor looks up each required view under a
 * root. Both text fields get watchers that call the activity's afterTextChanged on each change,
 * and both buttons get click listeners that call its onClick with the clicked view. The
 * listened-to views and watchers are kept, so unbind, allowed once, can remove exactly those
 * listeners and clear the activity's fields.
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

public class BindBankCaredPhoneVerifyActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind call detects this and throws.
   */
  public BindBankCaredPhoneVerifyActivity target;

  /**
   * Watchers are stored with their views because removal needs the same instance that was added.
   */
  public View viewPhone;

  public TextWatcher viewPhoneTextWatcher;

  public View viewCode;

  public TextWatcher viewCodeTextWatcher;

  public View viewGetCode;

  public View viewSubmit;

  @UiThread
  public BindBankCaredPhoneVerifyActivity_ViewBinding(BindBankCaredPhoneVerifyActivity target) {
    // Searches ids from the window's decor view, covering the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindBankCaredPhoneVerifyActivity_ViewBinding(final BindBankCaredPhoneVerifyActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and castView throws when the view is not an
    // EditText; the quoted descriptions name the field and method in those errors.
    view = Utils.findRequiredView(source, R.id.editText_bind_bank_card_phone_verify_phone, "field 'mEditTextPhone' and method 'afterTextChanged'");
    target.mEditTextPhone = Utils.castView(view, R.id.editText_bind_bank_card_phone_verify_phone, "field 'mEditTextPhone'", EditText.class);
    viewPhone = view;
    // Calls afterTextChanged from onTextChanged, so the button state is recomputed on every edit,
    // with the new text already in the field.
    viewPhoneTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(viewPhoneTextWatcher);
    view = Utils.findRequiredView(source, R.id.editText_bind_bank_card_phone_verify_code, "field 'mEditTextCode' and method 'afterTextChanged'");
    target.mEditTextCode = Utils.castView(view, R.id.editText_bind_bank_card_phone_verify_code, "field 'mEditTextCode'", EditText.class);
    viewCode = view;
    viewCodeTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(viewCodeTextWatcher);
    view = Utils.findRequiredView(source, R.id.button_bind_bank_card_phone_verify_get_code, "field 'mButtonGetCode' and method 'onClick'");
    target.mButtonGetCode = Utils.castView(view, R.id.button_bind_bank_card_phone_verify_get_code, "field 'mButtonGetCode'", Button.class);
    viewGetCode = view;
    // Both buttons share the activity's onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_bind_bank_card_phone_verify_submit, "field 'mButtonSubmit' and method 'onClick'");
    target.mButtonSubmit = Utils.castView(view, R.id.button_bind_bank_card_phone_verify_submit, "field 'mButtonSubmit'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindBankCaredPhoneVerifyActivity target = this.target;
    // Clearing target first makes any repeated call fail here rather than on the view references
    // that are nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditTextPhone = null;
    target.mEditTextCode = null;
    target.mButtonGetCode = null;
    target.mButtonSubmit = null;

    ((TextView) viewPhone).removeTextChangedListener(viewPhoneTextWatcher);
    viewPhoneTextWatcher = null;
    viewPhone = null;
    ((TextView) viewCode).removeTextChangedListener(viewCodeTextWatcher);
    viewCodeTextWatcher = null;
    viewCode = null;
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
