/*
 * Runs the login screen that uses a phone number and an SMS code. Text changes in either field
 * decide which buttons are enabled, and the get-code button sends the phone number to
 * LoginPresenter. The presenter's callbacks start a 59-second countdown, clear the code field or
 * open HomeActivity. mCanRequestCode is shared between the countdown and the text-change check, so
 * typing cannot re-enable the get-code button while a countdown runs.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.LoginContract;
import com.solronix.open.sales.presenter.LoginPresenter;
import com.solronix.open.sales.utils.PhoneNumberUtil;
import com.solronix.open.sales.utils.flyme.FlymeUtils;
import com.solronix.open.sales.utils.miui.MIUIUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class LoginActivity extends AbsBaseActivity<LoginContract.Presenter> implements LoginContract.View {

    @BindView(R.id.editText_login_activity_auth_code)
    public EditText mEditTextAuthCode;
    @BindView(R.id.editText_login_activity_phone)
    public EditText mEditTextPhone;
    @BindView(R.id.button_login_activity_get_auth_code)
    public Button mButtonGetAuthCode;
    @BindView(R.id.button_login_activity_login)
    public Button mButtonLogin;
    /**
     * Holds the running countdown so it can be cancelled before a new one starts and when the
     * screen is destroyed.
     */
    public Subscription mSubscriptionCountDown;
    /**
     * False while a countdown runs; afterTextChanged enables the get-code button only while this
     * is true.
     */
    public boolean mCanRequestCode = true;

    @Override
    public int initContentResId() {
        return R.layout.activity_login;
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // Dark status-bar icons come from FlymeUtils or MIUIUtils when either matches; otherwise
        // the light-status-bar flag is used from API 23 on, and older versions get no change.
        if (FlymeUtils.isFlyme) {
            FlymeUtils.setStatusBarDarkIcon(getWindow(), true);
        } else if (MIUIUtils.isMiui) {
            MIUIUtils.setStatusBarDarkMode(this, true);
        } else if (Build.VERSION.SDK_INT >= 23) {
            int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            // OR keeps the system UI flags already set and only adds the light-status-bar bit.
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
        mPresenter = new LoginPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initViews() {
        // Pre-fills the phone number from the presenter and puts the cursor at its end.
        mEditTextPhone.setText(mPresenter.getPhone());
        mEditTextPhone.setSelection(mEditTextPhone.getText().length());
    }

    @OnTextChanged({R.id.editText_login_activity_auth_code, R.id.editText_login_activity_phone})
    public void afterTextChanged() {
        // Both buttons stay disabled unless the phone field holds exactly 13 characters; login
        // also needs a code of exactly 6 characters.
        if (mEditTextPhone.getText().length() == 13) {
            //获取验证码按钮的使能,倒计时完毕才可使能
            if (mCanRequestCode) {
                // Nothing here disables the get-code button while the phone is complete, because
                // during a countdown doOnSubscribe has already disabled it.
                mButtonGetAuthCode.setEnabled(true);
            }
            if (mEditTextAuthCode.getText().length() == 6) {
                mButtonLogin.setEnabled(true);
            } else {
                mButtonLogin.setEnabled(false);
            }
        } else {
            mButtonLogin.setEnabled(false);
            mButtonGetAuthCode.setEnabled(false);
        }
    }

    @OnClick({R.id.button_login_activity_get_auth_code, R.id.button_login_activity_login})
    public void onClick(View view) {
        String phone;
        String authCode;
        switch (view.getId()) {
            case R.id.button_login_activity_get_auth_code:
                phone = PhoneNumberUtil.getPhoneNumber(mEditTextPhone);
                // A number shorter than 11 after PhoneNumberUtil reads it gets a toast, and no
                // request is sent.
                if (phone.length() < 11) {
                    showToast(R.string.please_input_the_eleven_digit_mobile_phone_number);
                    return;
                }
                // Clears any earlier code before a new one is requested.
                mEditTextAuthCode.setText("");
                mPresenter.requestCode(phone);
                break;
            case R.id.button_login_activity_login:
                // The code is sent as typed; the login button is enabled only once the code has 6
                // characters.
                authCode = mEditTextAuthCode.getText().toString();
                phone = PhoneNumberUtil.getPhoneNumber(mEditTextPhone);
                mPresenter.login(phone, authCode);
                break;
        }
    }

    private void cancelCountDown() {
        // The guard makes repeated calls harmless. Unsubscribing fires doOnUnsubscribe, which
        // re-enables the button and sets the retry text.
        if (mSubscriptionCountDown != null && !mSubscriptionCountDown.isUnsubscribed()) {
            mSubscriptionCountDown.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the interval when the screen is destroyed.
        cancelCountDown();
    }

    @Override
    public boolean canNotShowLogoutDialog() {
        return true;
    }

    @Override
    public boolean enableTitle() {
        return false;
    }

    @Override
    public void onLoginSuccess() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void clearAuthCode() {
        // Posting through mHandlerMainThread runs the clear on that handler's thread, whatever
        // thread calls this.
        mHandlerMainThread.post(new Runnable() {
            @Override
            public void run() {
                mEditTextAuthCode.getText().clear();
            }
        });
    }

    @Override
    public void goHomeView() {
        startActivity(new Intent(getAppContext(), HomeActivity.class));
        finish();
    }

    @Override
    public void onRequestCodeFail() {
        // Lets the next text change enable the get-code button again.
        mCanRequestCode = true;
    }

    @Override
    public void onRequestCodeSuccess() {
        // doOnSubscribe shows 59 and disables the button. interval then emits 0, 1, 2… one second
        // apart, and take(59) stops after 59 ticks. Each tick shows 59 − tick − 1, so tick 0 shows
        // 58 and tick 58 shows 0. When the sequence ends or is cancelled, doOnUnsubscribe
        // re-enables the button.
        final int l = 59;
        // Cancelling an earlier countdown first runs its reset; the new doOnSubscribe then
        // disables the button again.
        cancelCountDown();
        mEditTextAuthCode.getText().clear();
        mEditTextAuthCode.requestFocusFromTouch();
        mSubscriptionCountDown = Observable.interval(1, TimeUnit.SECONDS)
                .take(l)
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        mButtonGetAuthCode.setEnabled(true);
                        mCanRequestCode = true;
                        mButtonGetAuthCode.setText(R.string.request_random_login_code_again);
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mEditTextAuthCode.requestFocusFromTouch();
                        mButtonGetAuthCode.setEnabled(false);
                        mButtonGetAuthCode.setText(l + "秒");
                        mCanRequestCode = false;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        int i = (int) (l - aLong - 1);
                        mButtonGetAuthCode.setText(i + "秒");
                        mCanRequestCode = false;
                    }
                });
    }

}
