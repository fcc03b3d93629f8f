/*
 * Wires the change-password screen's views into a ChangePSWActivity and removes that wiring again
 * on unbind. The constructor looks up each required view under the given root and stores it in the
 * activity's fields. The three password fields each get a TextWatcher that calls the activity's
 * afterTextChanged on every change, and the submit and forget buttons get debounced click
 * listeners that call its onClick. The watchers and clickable views are also kept in this object's
 * own fields so unbind can detach exactly those listeners. unbind may run only once per binding; a
 * second call throws.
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

public class ChangePSWActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets this to null, which is how a repeated unbind
   * is detected.
   */
  public ChangePSWActivity target;

  /**
   * Each watched field is kept together with the watcher added to it, because
   * removeTextChangedListener needs that same watcher instance to detach it.
   */
  public View originalPswView;
  public TextWatcher originalPswWatcher;
  public View newPswView;
  public TextWatcher newPswWatcher;
  public View newPswSureView;
  public TextWatcher newPswSureWatcher;
  public View submitView;
  public View forgetView;

  @UiThread
  public ChangePSWActivity_ViewBinding(ChangePSWActivity target) {
    // Binding against the window's decor view lets lookups reach every view in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePSWActivity_ViewBinding(final ChangePSWActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // string names the member in that error.
    target.mTextViewOldPhoneNum = Utils.findRequiredViewAsType(source, R.id.textView_change_password_phone, "field 'mTextViewOldPhoneNum'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.editText_change_password_original, "field 'mEditTextOriginalPSW' and method 'afterTextChanged'");
    target.mEditTextOriginalPSW = Utils.castView(view, R.id.editText_change_password_original, "field 'mEditTextOriginalPSW'", EditText.class);
    originalPswView = view;
    // The callback sits in onTextChanged, so the activity re-evaluates its inputs on every edit;
    // the other two callbacks stay empty.
    originalPswWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(originalPswWatcher);
    view = Utils.findRequiredView(source, R.id.editText_change_password_new, "field 'mEditTextNewPSW' and method 'afterTextChanged'");
    target.mEditTextNewPSW = Utils.castView(view, R.id.editText_change_password_new, "field 'mEditTextNewPSW'", EditText.class);
    newPswView = view;
    newPswWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(newPswWatcher);
    view = Utils.findRequiredView(source, R.id.editText_change_password_new_sure, "field 'mEditTextPswSure' and method 'afterTextChanged'");
    target.mEditTextPswSure = Utils.castView(view, R.id.editText_change_password_new_sure, "field 'mEditTextPswSure'", EditText.class);
    newPswSureView = view;
    newPswSureWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(newPswSureWatcher);
    view = Utils.findRequiredView(source, R.id.button_change_password_sure, "field 'mButtonSubmit' and method 'onClick'");
    target.mButtonSubmit = Utils.castView(view, R.id.button_change_password_sure, "field 'mButtonSubmit'", Button.class);
    submitView = view;
    // DebouncingOnClickListener drops a rapid second click, so one tap cannot call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextViewError = Utils.findRequiredViewAsType(source, R.id.textView_change_psw_error, "field 'mTextViewError'", TextView.class);
    // The forget button is looked up only for its click listener and gets no activity field;
    // onClick must tell it apart from submit by view id.
    view = Utils.findRequiredView(source, R.id.button_change_password_forget, "method 'onClick'");
    forgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePSWActivity target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields releases the views, so the activity cannot keep using them
    // after unbind.
    target.mTextViewOldPhoneNum = null;
    target.mEditTextOriginalPSW = null;
    target.mEditTextNewPSW = null;
    target.mEditTextPswSure = null;
    target.mButtonSubmit = null;
    target.mTextViewError = null;

      ((TextView) originalPswView).removeTextChangedListener(originalPswWatcher);
      originalPswWatcher = null;
      originalPswView = null;
      ((TextView) newPswView).removeTextChangedListener(newPswWatcher);
      newPswWatcher = null;
      newPswView = null;
      ((TextView) newPswSureView).removeTextChangedListener(newPswSureWatcher);
      newPswSureWatcher = null;
      newPswSureView = null;
    // Click listeners are cleared the same way as the watchers before the view references are
    // dropped.
    submitView.setOnClickListener(null);
    submitView = null;
    forgetView.setOnClickListener(null);
    forgetView = null;
  }
}
