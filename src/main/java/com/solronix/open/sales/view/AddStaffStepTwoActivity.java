/*
 * The second step of adding a staff member: it collects a phone number and an auth code. The
 * step-one values reach the presenter through parseIntent. The code button asks the presenter for
 * a code, and the presenter reports back through onCountDownStarted, onCountDown and
 * onCountDownFinished, which drive the button's label and enabled state. Submit sends the phone
 * and code. onAddSucceed opens the success screen with a temporary password and returns RESULT_OK,
 * which makes step one finish too. onFailed only shows the reason.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.solronix.open.sales.contract.AddStaffStepTwoContract;
import com.solronix.open.sales.presenter.AddStaffStepTwoPresenter;
import com.solronix.open.sales.utils.TitleUtil;

import me.dkzwm.widget.fet.FormattedEditText;

public class AddStaffStepTwoActivity extends AbsBaseActivity<AddStaffStepTwoContract.Presenter> implements AddStaffStepTwoContract.View {
    @BindView(R.id.editText_add_staff_phone_number)
    public FormattedEditText mEditTextPhone;
    @BindView(R.id.button_add_staff_get_auth_code)
    public Button mButtonGetAuthCode;
    @BindView(R.id.editText_add_staff_auth_code)
    public EditText mEditTextAuthCode;
    @BindView(R.id.textView_add_staff_error)
    public TextView mTextViewReason;
    @BindView(R.id.textView_add_staff_submit)
    public TextView mTextViewSubmit;

    /**
     * These keys match step one's keys for the same values; the extras are handed to the presenter
     * through parseIntent.
     */
    private static final String EXTRA_KEY_NAME = "extra_key_name";
    private static final String EXTRA_KEY_NUMBER = "extra_key_number";
    private static final String EXTRA_KEY_ADDRESS = "extra_key_address";
    private static final String EXTRA_KEY_PERIOD = "extra_key_period";

    public static Intent createIntent(Context context, String name, String number,
                                      String address, String period) {
        Intent intent = new Intent(context, AddStaffStepTwoActivity.class);
        intent.putExtra(EXTRA_KEY_NAME, name);
        intent.putExtra(EXTRA_KEY_NUMBER, number);
        intent.putExtra(EXTRA_KEY_ADDRESS, address);
        intent.putExtra(EXTRA_KEY_PERIOD, period);
        return intent;
    }

    @OnTextChanged({R.id.editText_add_staff_phone_number, R.id.editText_add_staff_auth_code})
    public void afterTextChanged() {
        // 13 is the displayed length, formatting characters included, and getRealText() is what
        // gets sent.
        if (mEditTextPhone.length() == 13) {
            // This method only ever enables the code button, and only when the presenter allows
            // it; a phone shorter than 13 characters leaves the button as it was.
            if (mPresenter.isCodeButtonEnabled()) {
                mButtonGetAuthCode.setEnabled(true);
            }
            // With a complete phone number, a 5-digit code keeps submit off; a 6-digit code turns
            // it on only if canSubmit() is also true.
            mTextViewSubmit.setEnabled(mPresenter.canSubmit() && mEditTextAuthCode.length() == 6);
        } else {
            mTextViewSubmit.setEnabled(false);
        }
    }

    @OnClick({R.id.button_add_staff_get_auth_code, R.id.textView_add_staff_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_add_staff_get_auth_code:
                // The presenter receives the unformatted number, and the countdown callbacks
                // follow from the presenter.
                mPresenter.requestCode(mEditTextPhone.getRealText());
                break;
            case R.id.textView_add_staff_submit:
                mPresenter.addStaff(mEditTextPhone.getRealText(), mEditTextAuthCode.getText().toString());
                break;
        }
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_add_staff_step_two;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new AddStaffStepTwoPresenter();
        mPresenter.attachView(this, savedInstanceState);
        // The intent is parsed after attachView, so the presenter has its view before it reads the
        // step-one values.
        mPresenter.parseIntent(getIntent());
    }

    @Override
    public void initTitle() {
        new TitleUtil(this).setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back,
                new AddStaffStepTwoActivity$1(this)).setTitle(0, R.string.add_staff);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onAddSucceed(String temporaryPassword) {
        startActivity(AddStaffSucceedActivity.createIntent(this, temporaryPassword));
        // RESULT_OK is set before finishing, so step one's onActivityResult finishes that screen
        // too.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCountDown(long second) {
        // For example, 45 becomes "45" followed by the seconds string; the button stays disabled
        // while the countdown runs.
        mButtonGetAuthCode.setText(second + getString(R.string.seconds));
        mButtonGetAuthCode.setEnabled(false);
    }

    @Override
    public void onCountDownFinished() {
        mButtonGetAuthCode.setEnabled(true);
        mButtonGetAuthCode.setText(R.string.request_random_login_code_again);
    }

    @Override
    public void onCountDownStarted() {
        mTextViewReason.setText("");
        // Any previous code is cleared, so a code for the new request cannot be submitted together
        // with an old one.
        mEditTextAuthCode.getText().clear();
        mEditTextAuthCode.requestFocusFromTouch();
        // Fixed label shown until the first onCountDown call replaces it.
        mButtonGetAuthCode.setText("120" + getString(R.string.seconds));
        mButtonGetAuthCode.setEnabled(false);
    }

    @Override
    public void onFailed(String reason) {
        // Only the message changes; the button and submit states are left as they were.
        mTextViewReason.setText(reason);
    }
}
