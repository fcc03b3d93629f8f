/*
 * Resets the account password with an SMS code for the phone number that ForgetPSWPresenter
 * provides. initCreate creates and attaches the presenter, and the view setup and both buttons
 * then call it. The presenter reports back through the contract methods setAuthCodeText and
 * showDialog. The submit button is enabled only while all three fields hold at least six
 * characters. On submit, the two passwords must match and pass the pattern check before
 * resetPassword is called.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.ForgetPSWContract;
import com.solronix.open.sales.presenter.ForgetPSWPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * @desc 重置密码界面
 */

public class ForgetPSWActivity extends AbsBaseActivity<ForgetPSWContract.Presenter> implements ForgetPSWContract.View {

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // Every later use of mPresenter, in initViews, onClick and getPhone, depends on this
        // assignment having run first.
        mPresenter = new ForgetPSWPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initViews() {
        mTextViewPhoneNum.setText(MathUtil.formatPhoneNumber(mPresenter.getPhone()));
    }

    @Override
    public void initTitle() {
        new TitleUtil(ForgetPSWActivity.this)
                .setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        finish();
                    }
                })
                .setTitle(0, R.string.set_xiniu_psw);
    }

    @OnClick({R.id.button_add_staff_get_auth_code, R.id.button_add_staff_submit})
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.button_add_staff_get_auth_code:
                // Clearing the old code also fires afterTextChanged, which disables submit until a
                // new six-character code is typed.
                mEditTextAuthCode.setText("");
                mPresenter.requestCode();
                break;
            case R.id.button_add_staff_submit:
                // The previous error is cleared first, so a successful submit does not leave an
                // old message on screen.
                mTextViewError.setText("");
                // Equality is checked before the pattern, so mismatched inputs always show the
                // not-the-same message, even when both are badly formed.
                if (TextUtils.equals(mEditTextPsw.getText().toString(), mEditTextPSWSure.getText().toString())) {
                    // The pattern requires 6 to 16 letters or digits and rejects input made only
                    // of digits or only of letters: "abc123" passes, "123456" and "abcdef" fail,
                    // and "abc_12" fails on the underscore.
                    if (mEditTextPsw.getText().toString().matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$")) {
                        mPresenter.resetPassword(mEditTextPsw.getText().toString(), mEditTextAuthCode.getText().toString());
                    } else {
                        mTextViewError.setText(R.string.psw_is_wrong);
                    }
                } else {
                    mTextViewError.setText(R.string.psw_not_the_same);
                }
                break;
        }
    }

    @OnTextChanged(value = {R.id.editText_forget_psw_auth_code, R.id.editText_forget_psw_new, R.id.editText_forget_psw_sure})
    public void afterTextChanged() {
        // Only lengths are checked here, for example a 5-character code keeps submit disabled; the
        // character rules are enforced later in onClick.
        if (mEditTextAuthCode.getText().length() >= 6 && mEditTextPsw.length() >= 6 && mEditTextPSWSure.length() >= 6) {
            mButtonSubmit.setEnabled(true);
        } else {
            mButtonSubmit.setEnabled(false);
        }
    }


    @BindView(R.id.textView_forget_psw_phone)
    public TextView mTextViewPhoneNum;

    @BindView(R.id.editText_forget_psw_auth_code)
    public EditText mEditTextAuthCode;
    @BindView(R.id.editText_forget_psw_new)
    public EditText mEditTextPsw;
    @BindView(R.id.editText_forget_psw_sure)
    public EditText mEditTextPSWSure;
    @BindView(R.id.button_add_staff_get_auth_code)
    public Button mButtonAuthCode;
    @BindView(R.id.textView_forget_psw_error)
    public TextView mTextViewError;
    @BindView(R.id.button_add_staff_submit)
    public Button mButtonSubmit;

    @Override
    public int initContentResId() {
        return R.layout.activity_forget_psw;
    }

    @Override
    public void setAuthCodeText(boolean isEnable, String text) {
        // The enabled state and the label are always set together, so the presenter controls both
        // through this one call.
        mButtonAuthCode.setEnabled(isEnable);
        mButtonAuthCode.setText(text);
    }

    public Dialog mDialog;

    @Override
    public void showDialog() {
        if (mDialog == null) {
            // The success dialog is built on first use; its confirm button dismisses it, opens
            // HomeActivity and finishes this screen.
            mDialog = DialogUtil.createDialog(ForgetPSWActivity.this, R.layout.layout_dialog_success, getString(R.string.change_psw_success), new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    mDialog.dismiss();
                    startActivity(new Intent(ForgetPSWActivity.this, HomeActivity.class));
                    finish();
                }
            });
        }
        // The isShowing check keeps a repeated success callback from calling show on a dialog that
        // is already visible.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

}
