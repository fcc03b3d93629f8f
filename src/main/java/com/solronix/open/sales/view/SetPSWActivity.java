/*
 * Lets the user set a password using an authorization code. It is the view half of an MVP pair.
 * initCreate binds the fields and attaches a SetPSWPresenter, and the two buttons forward to that
 * presenter: get-code requests a code, and submit validates the two password entries before
 * calling setPassword. The presenter calls back through setAuthCodeText to drive the code button
 * and through showDialog on success. The dialog's button then picks the next screen from the
 * change-phone extra.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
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
import com.solronix.open.sales.contract.SetPSWContract;
import com.solronix.open.sales.presenter.SetPSWPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.TitleUtil;

public class SetPSWActivity extends AbsBaseActivity<SetPSWContract.Presenter> implements SetPSWContract.View {

    @BindView(R.id.textView_forget_psw_phone) public TextView mTextViewPhoneNum;
    @BindView(R.id.editText_forget_psw_sure) public EditText mEditTextPSWSure;
    @BindView(R.id.editText_forget_psw_auth_code) public EditText mEditTextAuthCode;
    @BindView(R.id.editText_forget_psw_new) public EditText mEditTextPsw;
    @BindView(R.id.button_add_staff_get_auth_code) public Button mButtonAuthCode;
    @BindView(R.id.button_add_staff_submit) public Button mButtonSubmit;
    @BindView(R.id.textView_set_psw_error) public TextView mTextViewError;

    /**
     * Created lazily by showDialog and reused after that; the dialog's button listener reads this
     * field to dismiss it.
     */
    public Dialog mDialog;

    /**
     * 意图传递是否来自于修改手机号
     */
    public static final String INTENT_IS_FROM_CHANGE_PHONE = "extra_intent_is_from_change_phone";

    /**
     * create a intent.
     *
     * @param context context the intent is created from
     * @param isFromChangePhone 是否修改手机号
     * @return Intent
     */
    public static Intent createIntent(Context context, boolean isFromChangePhone) {
        Intent intent = new Intent(context, SetPSWActivity.class);
        // The success dialog's button reads this extra back to choose between the change-phone
        // screen and the home screen.
        intent.putExtra(INTENT_IS_FROM_CHANGE_PHONE, isFromChangePhone);
        return intent;
    }

    @OnClick({R.id.button_add_staff_get_auth_code, R.id.button_add_staff_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_add_staff_get_auth_code:
                // Clears any code typed earlier before a new one is requested; the text watcher
                // then disables submit, because the code field is now shorter than 6 characters.
                mEditTextAuthCode.setText("");
                mPresenter.requestCode();
                break;
            case R.id.button_add_staff_submit:
                // Clears an earlier error so that a later valid attempt leaves no stale message.
                mTextViewError.setText("");
                // The passwords must match before the pattern is checked; for example, "abc123"
                // and "abc124" show psw_not_the_same and the presenter is never called.
                if (TextUtils.equals(mEditTextPsw.getText().toString(), mEditTextPSWSure.getText().toString())){
                    String s1 = mEditTextPsw.getText().toString();
                    // 6-16 letters and digits, neither all digits nor all letters
                    String regx1 = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
                    // Examples: "abc123" passes; "123456" fails the first lookahead and "abcdef"
                    // the second; "abc12" is too short and "abc_123" holds a character outside the
                    // set.
                    if (s1.matches(regx1)){
                        mPresenter.setPassword(mEditTextPsw.getText().toString(), mEditTextAuthCode.getText().toString());
                    }else mTextViewError.setText(R.string.psw_is_wrong);

                }else mTextViewError.setText(R.string.psw_not_the_same);
                break;
            default:
                break;
        }
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Fields must be bound before the presenter is attached, because presenter callbacks write
        // to these views.
        ButterKnife.bind(this);
        mPresenter = new SetPSWPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        // The back button's listener finishes the activity only after it passes the shared click
        // filter.
        new TitleUtil(this)
                .setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back,
                        new SetPSWActivity$1(this))
                .setTitle(0, R.string.set_xiniu_psw);
    }

    @Override
    public void initViews() {
        // Needs mPresenter, so it only works after initCreate has attached the presenter.
        mTextViewPhoneNum.setText(MathUtil.formatPhoneNumber(mPresenter.getPhone()));
    }

    @OnTextChanged({R.id.editText_forget_psw_auth_code, R.id.editText_forget_psw_new, R.id.editText_forget_psw_sure})
    public void afterTextChanged() {
        // Only a length gate: for example, the code "12345" keeps submit disabled even with valid
        // passwords. The pattern and match checks wait until submit is tapped.
        if ((mEditTextAuthCode.getText().length() >= 6) && (mEditTextPsw.length() >= 6)
                && (mEditTextPSWSure.length() >= 6)) {
            mButtonSubmit.setEnabled(true);
        } else mButtonSubmit.setEnabled(false);
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_set_psw;
    }

    @Override
    public void setAuthCodeText(boolean isEnabled, String text) {
        // The presenter controls both the enabled state and the label of the code button.
        mButtonAuthCode.setEnabled(isEnabled);
        mButtonAuthCode.setText(text);
    }

    @Override
    public void showDialog() {
        // The first call builds the dialog with its continue listener; later calls reuse the same
        // instance.
        if (mDialog == null) {
            mDialog = DialogUtil.createDialog(this, R.layout.layout_dialog_success, getString(R.string.set_psw_success),
                    new SetPSWActivity$2(this));
        }
        // Skips show when the dialog is already visible, so a repeated success callback does not
        // stack another show.
        if (!mDialog.isShowing()){
            mDialog.show();
        }
    }
}
