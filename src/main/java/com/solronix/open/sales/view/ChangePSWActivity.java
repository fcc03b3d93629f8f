/*
 * Lets the user change the login password. The submit button is enabled only while each of the
 * three input fields holds at least six characters. On submit, onClick checks locally that the new
 * password differs from the old one, matches its confirmation and fits the allowed pattern. The
 * first failure is written into mTextViewError, and only a passing input reaches the presenter's
 * changePassword. showDialog shows a success dialog whose button leads to HomeActivity and closes
 * this screen.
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
import com.solronix.open.sales.contract.ChangePSWContract;
import com.solronix.open.sales.presenter.ChangePSWPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.TitleUtil;

public class ChangePSWActivity extends AbsBaseActivity<ChangePSWContract.Presenter> implements ChangePSWContract.View {
    @BindView(R.id.textView_change_password_phone)
    public TextView mTextViewOldPhoneNum;
    @BindView(R.id.editText_change_password_original)
    public EditText mEditTextOriginalPSW;
    @BindView(R.id.editText_change_password_new)
    public EditText mEditTextNewPSW;
    @BindView(R.id.editText_change_password_new_sure)
    public EditText mEditTextPswSure;
    @BindView(R.id.button_change_password_sure)
    public Button mButtonSubmit;
    @BindView(R.id.textView_change_psw_error)
    public TextView mTextViewError;
    public Dialog mDialog;

 /**
  * Fires on edits in any of the three fields and recomputes the button from all three lengths each
  * time, so deleting a character in one field disables it again.
  */
 @OnTextChanged({R.id.editText_change_password_new, R.id.editText_change_password_original, R.id.editText_change_password_new_sure})
    public void afterTextChanged() {
        // 三个密码输入框都至少输入6位时才可提交
        if (mEditTextOriginalPSW.length() >= 6 && mEditTextNewPSW.length() >= 6 && mEditTextPswSure.length() >= 6) {
            mButtonSubmit.setEnabled(true);
        } else {
            mButtonSubmit.setEnabled(false);
        }
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_change_psw;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new ChangePSWPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initViews() {
        // Reads mPresenter, which initCreate creates; the presenter's phone is shown in formatted
        // form.
        mTextViewOldPhoneNum.setText(MathUtil.formatPhoneNumber(mPresenter.getPhone()));
    }

    @Override
    public void initTitle() {
        TitleUtil titleUtil = new TitleUtil(this);
        titleUtil.setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }).setTitle(0, R.string.change_psw);
    }

    @OnClick({R.id.button_change_password_forget, R.id.button_change_password_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_change_password_forget:
                startActivity(new Intent(getActivity(), ForgetPSWActivity.class));
                break;
            case R.id.button_change_password_sure:
                // The error text is cleared first so an old message does not stay on screen when
                // the checks pass.
                mTextViewError.setText("");
                // Checks run in a fixed order (same as the old password, then confirmation
                // mismatch, then format), and only the first failing rule is reported.
                if (TextUtils.equals(mEditTextOriginalPSW.getText().toString(), mEditTextNewPSW.getText().toString())) {
                    mTextViewError.setText(R.string.psw_is_zhe_same);
                } else {
                    /**
                     * 判断两次密码相同
                     */
                    if (TextUtils.equals(mEditTextNewPSW.getText().toString(), mEditTextPswSure.getText().toString())) {
                        /**
                         * 包括字符数字的6-16位
                         */
                        if (mEditTextNewPSW.getText().toString().matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$")) {
                            // The pattern accepts 6 to 16 ASCII letters or digits that are neither
                            // all digits nor all letters. "abc123" passes, "123456" and "abcdef"
                            // fail, and "abc_12" fails because of the underscore.
                            mPresenter.changePassword(mEditTextOriginalPSW.getText().toString(), mEditTextNewPSW.getText().toString());
                        } else {
                            mTextViewError.setText(R.string.psw_is_wrong);
                        }
                    } else {
                        mTextViewError.setText(R.string.psw_not_the_same);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showDialog() {
        /**
         * 创建成功的对话框
         */
        if (null == mDialog) {
            // The dialog is built once and kept in mDialog, so later calls reuse it, and the
            // isShowing check below prevents a second show while it is open.
            mDialog = DialogUtil.createDialog(this, R.layout.layout_dialog_success, getString(R.string.change_psw_success), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                    // The dialog is dismissed before this activity finishes so its window does not
                    // outlive the activity; the success path then opens HomeActivity and closes
                    // this screen.
                    startActivity(new Intent(ChangePSWActivity.this, HomeActivity.class));
                    finish();
                }
            });
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
