/*
 * Runs the login screen, where the user signs in with a phone number plus either an SMS code or a
 * six-character password, and a PasswordContract presenter requests codes, runs the countdown and
 * verifies them. The presenter calls back through the PasswordView methods to show countdown
 * seconds, clear inputs, fill a phone or report an automatic check. afterTextChanged recomputes
 * which buttons are enabled after every edit and every mode switch. The input mode lives in
 * pwdMethod, so initData has to set restoring before initViews reads it for a restore to re-apply
 * that mode.
 */
package com.solronix.kamenglib.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.constant.Constants;
import com.solronix.kamenglib.contract.PasswordContract;
import com.solronix.kamenglib.contract.WebContract;
import com.solronix.kamenglib.nav.ActivityStack;
import com.solronix.kamenglib.presenter.Presenter;
import com.solronix.kamenglib.presenter.SmsCountdownPresenter;
import com.solronix.kamenglib.util.SavedStateUtils;
import com.solronix.kamenglib.util.TextFormatUtils;
import com.solronix.kamenglib.widget.SpaceSimpleTextView;

public class LoginActivity extends BaseActivity<PasswordContract.PasswordPresenter>
        implements TextWatcher, View.OnClickListener, PasswordContract.PasswordView {

    public TextView signInView;
    public TextView getCodeView;
    public TextView changeMethodView;
    public EditText signCodeInput;
    public EditText phoneInput;
    public EditText passwordInput;
    public SpaceSimpleTextView signCodeTitle;
    /**
     * The change-method click makes false show the SMS-code input and get-code button, and true
     * show the password input instead.
     */
    public boolean pwdMethod = false;
    /**
     * Set only by initData when saved state exists; initViews then re-applies the mode and the
     * get-code button state.
     */
    public boolean restoring = false;

    /**
     * Builds the same presenter type that onCreatePresenter returns.
     */
    public static PasswordContract.PasswordPresenter newLoginPresenter() {
        return new SmsCountdownPresenter.LoginPresenter2();
    }

    @Override
    public final void initTitleBar() {
        titleBar.setContainerBackgroundColor(Constants.ThemeColors.PRIMARY)
                .setLeftVisibility(0)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                })
                .setLeftDrawableRes(R.drawable.sdk_selector_bg_title_black_back)
                .setLeftTextRes(R.string.sdk_back)
                .setCenterTextColor(ContextCompat.getColor(this, R.color.sdk_textColorBlackPrimary))
                .setCenterText(getString(R.string.sdk_login_title))
                .setDividerVisibility(0);
    }

    @Override
    public final void initViews() {
        phoneInput = findViewById(R.id.formattedEditText_login_phone_number);
        passwordInput = findViewById(R.id.editText_login_service_password);
        changeMethodView = findViewById(R.id.textView_login_sign_in_change_method);
        getCodeView = findViewById(R.id.textView_login_get_sign_code);
        signCodeInput = findViewById(R.id.editText_login_sign_code);
        signInView = findViewById(R.id.textView_login_sign_in);
        signCodeTitle = findViewById(R.id.spaceSimpleTextView_login_sign_code_title);
        getCodeView.setOnClickListener(this);
        signInView.setOnClickListener(this);
        changeMethodView.setOnClickListener(this);
        passwordInput.addTextChangedListener(this);
        signCodeInput.addTextChangedListener(this);
        phoneInput.addTextChangedListener(this);
        // A phone passed in the intent is shown with focus moved to the password field; without
        // one, the presenter's loadAccount is asked for it.
        String lastPhone = getIntent().getStringExtra("extra_key_last_phone");
        if (!TextUtils.isEmpty(lastPhone)) {
            phoneInput.setText(lastPhone);
            // Puts the cursor after the last character.
            phoneInput.setSelection(phoneInput.length());
            passwordInput.requestFocusFromTouch();
        } else {
            phoneInput.requestFocusFromTouch();
            presenter.loadAccount();
        }
        // Example: saved pwdMethod true is flipped to false, so the click below hides the SMS-code
        // views, shows the password input and sets the flag back to true.
        if (restoring) {
            // Flip first so that the click below re-applies the restored input mode
            pwdMethod = !pwdMethod;
            onClick(changeMethodView);
            // A countdown that survived recreation either shows the resend text via resetCountdown
            // when sendable, or just re-enables the button.
            if (presenter.isCountingDown()) {
                if (presenter.isSendable()) {
                    resetCountdown();
                } else {
                    getCodeView.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 257 with RESULT_OK gets the same handling as onAutoCheck.
        if (requestCode == 257 && resultCode == Activity.RESULT_OK) {
            checkLoginState();
        }
    }

    /**
     * With any stack size other than one, a web presenter at the bottom is enabled and every
     * screen above the root closes; otherwise all screens close and the countdown resets. With
     * only one screen, only the countdown resets.
     */
    private void checkLoginState() {
        if (ActivityStack.size() != 1) {
            Presenter bottom = ActivityStack.getBottom();
            if (bottom instanceof WebContract.WebPresenter) {
                // 说明是从web页面调用过来的，需要在关闭页面时返回登录结果
                ((WebContract.WebPresenter) bottom).setEnabled(true);
                ActivityStack.finishAllExceptRoot();
            } else {
                ActivityStack.finishAll();
                presenter.resetCountdown();
            }
        } else {
            presenter.resetCountdown();
        }
    }

    @Override
    public final PasswordContract.PasswordPresenter onCreatePresenter() {
        return new SmsCountdownPresenter.LoginPresenter2();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.sdk_activity_login;
    }

    @Override
    public void onBackPressed() {
        ActivityStack.finishAll();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A 13-character phone field counts as complete here, while onClick separately requires 11
        // digits. In password mode, sign-in needs exactly 6 password characters and the hidden
        // get-code button is left alone. The argument is never read, which lets onClick pass null.
        if (pwdMethod) {
            if (phoneInput.length() == 13) {
                signInView.setEnabled(passwordInput.length() == 6);
                return;
            }
        } else {
            // In SMS mode, sign-in needs isSendable plus a 6-character code. Any incomplete phone
            // in either mode falls through and disables both buttons.
            if (phoneInput.length() == 13) {
                if (presenter.isCountingDown()) {
                    getCodeView.setEnabled(true);
                }
                signInView.setEnabled(presenter.isSendable() && signCodeInput.length() == 6);
                return;
            }
        }
        signInView.setEnabled(false);
        getCodeView.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.textView_login_get_sign_code) {
            // Fewer than 11 digits shows a toast and sends nothing; otherwise the old code is
            // cleared before the countdown starts.
            if (TextFormatUtils.getDigitsText(phoneInput).length() < 11) {
                showToast(R.string.sdk_please_input_the_eleven_digit_mobile_phone_number);
                return;
            } else {
                signCodeInput.setText("");
            }
            presenter.startCountdown();
        } else if (id == R.id.textView_login_sign_in) {
            String phone = TextFormatUtils.getDigitsText(phoneInput);
            hideSoftInput(phoneInput);

            // The same verifyCode call carries either the password or the SMS code, depending on
            // the mode.
            String signCode = pwdMethod ? passwordInput.getText().toString() : signCodeInput.getText().toString();
            presenter.verifyCode(phone, signCode);
        } else if (id == R.id.textView_login_sign_in_change_method) {
            if (pwdMethod) {
                signCodeInput.setVisibility(View.VISIBLE);
                getCodeView.setVisibility(View.VISIBLE);
                passwordInput.setVisibility(View.GONE);
                signCodeTitle.setText(R.string.sdk_sign_code);
            } else {
                signCodeInput.setVisibility(View.GONE);
                getCodeView.setVisibility(View.GONE);
                passwordInput.setVisibility(View.VISIBLE);
                signCodeTitle.setText(R.string.sdk_service_code);
            }
            // The flag flips only after the views change, and afterTextChanged then recomputes the
            // buttons for the new mode.
            pwdMethod = !pwdMethod;
            afterTextChanged(null);
        }
    }

    @Override
    public final void showCountdown(long seconds) {
        // For example, 59 becomes "59" followed by the seconds string; the button stays disabled
        // while the countdown shows.
        String remaining = (seconds + getString(R.string.sdk_sec));
        getCodeView.setText(remaining);
        getCodeView.setEnabled(false);
    }

    @Override
    public final int getThemeColor() {
        return Constants.ThemeColors.PRIMARY;
    }

    @Override
    public final void enableSendButton() {
        // Clears and focuses the SMS-code field; getCodeView's state is not touched here.
        signCodeInput.getText().clear();
        signCodeInput.requestFocusFromTouch();
    }

    @Override
    public final void onAutoCheck() {
        checkLoginState();
    }

    @Override
    public final void showCodeSent() {
        passwordInput.getText().clear();
        signCodeInput.getText().clear();
    }

    @Override
    public final void fillPhone(String phone) {
        // Same prefill and focus rule as initViews.
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            phoneInput.setSelection(phoneInput.length());
            passwordInput.requestFocusFromTouch();
        } else {
            phoneInput.requestFocusFromTouch();
        }
    }

    @Override
    public final void resetCountdown() {
        getCodeView.setEnabled(true);
        getCodeView.setText(R.string.sdk_request_random_login_code_again);
    }

    @Override
    public final boolean isPwdMethod() {
        return pwdMethod;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initData; initViews then re-applies the mode through its restore
        // branch.
        outState.putBoolean("saved_state_key_pwd_method", pwdMethod);
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // On restore, any running countdown is stopped first, then the saved mode is read with
        // false as the default.
        if (SavedStateUtils.isStateSaved(savedInstanceState)) {
            restoring = true;
            presenter.stopCountdown();
            pwdMethod = savedInstanceState.getBoolean("saved_state_key_pwd_method", false);
        }
    }
}
