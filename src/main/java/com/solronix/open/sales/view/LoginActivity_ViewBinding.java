/*
 * Wires LoginActivity's two EditTexts and two Buttons from a view tree. Each EditText gets a
 * TextWatcher whose onTextChanged calls target.afterTextChanged, and each Button gets a
 * DebouncingOnClickListener that forwards to target.onClick. The views and listeners are kept in
 * fields so unbind can detach them. unbind nulls the activity's fields and may run only once.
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

public class LoginActivity_ViewBinding implements Unbinder {
  public LoginActivity target;

  /**
   * Views and watchers are kept so that unbind removes exactly the listeners added here.
   */
  public View authCodeView;
  public TextWatcher authCodeWatcher;
  public View phoneView;
  public TextWatcher phoneWatcher;
  public View getAuthCodeView;
  public View loginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; castView throws if the view is not an
    // EditText.
    view = Utils.findRequiredView(source, R.id.editText_login_activity_auth_code, "field 'mEditTextAuthCode' and method 'afterTextChanged'");
    target.mEditTextAuthCode = Utils.castView(view, R.id.editText_login_activity_auth_code, "field 'mEditTextAuthCode'", EditText.class);
    authCodeView = view;
    authCodeWatcher = new TextWatcher() {
      // Only onTextChanged forwards, so the activity's check runs on every edit; the before and
      // after hooks are empty.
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
    view = Utils.findRequiredView(source, R.id.editText_login_activity_phone, "field 'mEditTextPhone' and method 'afterTextChanged'");
    target.mEditTextPhone = Utils.castView(view, R.id.editText_login_activity_phone, "field 'mEditTextPhone'", EditText.class);
    phoneView = view;
    phoneWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(phoneWatcher);
    view = Utils.findRequiredView(source, R.id.button_login_activity_get_auth_code, "field 'mButtonGetAuthCode' and method 'onClick'");
    target.mButtonGetAuthCode = Utils.castView(view, R.id.button_login_activity_get_auth_code, "field 'mButtonGetAuthCode'", Button.class);
    getAuthCodeView = view;
    // ButterKnife's debouncing drops a click that arrives before the previous click's posted reset
    // has run. It passes the view itself, so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_login_activity_login, "field 'mButtonLogin' and method 'onClick'");
    target.mButtonLogin = Utils.castView(view, R.id.button_login_activity_login, "field 'mButtonLogin'", Button.class);
    loginView = view;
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
    LoginActivity target = this.target;
    // A second unbind throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditTextAuthCode = null;
    target.mEditTextPhone = null;
    target.mButtonGetAuthCode = null;
    target.mButtonLogin = null;

    ((TextView) authCodeView).removeTextChangedListener(authCodeWatcher);
    authCodeWatcher = null;
    authCodeView = null;
    ((TextView) phoneView).removeTextChangedListener(phoneWatcher);
    phoneWatcher = null;
    phoneView = null;
    // Removing the click listeners stops the detached buttons from calling onClick on a cleared
    // activity.
    getAuthCodeView.setOnClickListener(null);
    getAuthCodeView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
