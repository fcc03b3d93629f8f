/*
 * The first step of adding a staff member, collecting a name, identity number, identity address
 * and period. Each text change reruns afterTextChanged, which marks every failing field with an
 * icon and enables the next-step button only when all four fields pass. A click sends the values
 * to the presenter. onAddSucceed opens step two for a result with the same values, and
 * onAuditFailed disables the button and shows the reason. When step two returns RESULT_OK, this
 * screen finishes as well. createIntent can prefill the fields through extras, which initViews
 * reads.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.AddStaffStepOneContract;
import com.solronix.open.sales.presenter.AddStaffStepOnePresenter;
import com.solronix.open.sales.utils.NumberUtil;
import com.solronix.open.sales.utils.TitleUtil;

import me.dkzwm.widget.fet.FormattedEditText;

public class AddStaffStepOneActivity extends AbsBaseActivity<AddStaffStepOneContract.Presenter> implements AddStaffStepOneContract.View {
    @BindView(R.id.editText_add_staff_user_name)
    public EditText mEditTextUserName;
    @BindView(R.id.editText_add_staff_identity_number)
    public FormattedEditText mEditTextNumber;
    @BindView(R.id.editText_add_staff_identity_address)
    public EditText mEditTextAddress;
    @BindView(R.id.editText_add_staff_identity_period)
    public EditText mEditTextPeriod;
    @BindView(R.id.textView_add_staff_next_step)
    public TextView mTextViewNextStep;
    @BindView(R.id.textView_add_staff_reason)
    public TextView mTextViewReason;

    /**
     * These key strings match the keys AddStaffStepTwoActivity uses for the same four values.
     */
    private static final String EXTRA_KEY_NAME = "extra_key_name";
    private static final String EXTRA_KEY_NUMBER = "extra_key_number";
    private static final String EXTRA_KEY_ADDRESS = "extra_key_address";
    private static final String EXTRA_KEY_PERIOD = "extra_key_period";
    /**
     * Passed to startActivityForResult in onAddSucceed; onActivityResult does not check it.
     */
    private static final int REQUEST_CODE = 257;
    public static Intent createIntent(Context context, String name, String number,
                                      String address, String period) {
        Intent intent = new Intent(context, AddStaffStepOneActivity.class);
        intent.putExtra(EXTRA_KEY_NAME, name);
        intent.putExtra(EXTRA_KEY_NUMBER, number);
        intent.putExtra(EXTRA_KEY_ADDRESS, address);
        intent.putExtra(EXTRA_KEY_PERIOD, period);
        return intent;
    }

    @OnTextChanged({R.id.editText_add_staff_user_name, R.id.editText_add_staff_identity_number,
            R.id.editText_add_staff_identity_address, R.id.editText_add_staff_identity_period})
    public void afterTextChanged() {
        // Every check runs even after one fails, so each field's icon is updated on every change,
        // not just the first failing field's.
        boolean isReady = true;
        // Set true by default; each failing check clears it, and a passing check removes that
        // field's icon.
        if (mEditTextUserName.length() < 2) {
            mEditTextUserName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(this, R.drawable.icon_verify_fail), null);
            isReady = false;
        } else {
            mEditTextUserName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        }

        // length() counts the text shown in the formatted field, while the presenter and step two
        // receive getRealText() instead.
        if (mEditTextNumber.length() != 22) {
            mEditTextNumber.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(this, R.drawable.icon_verify_fail), null);
            isReady = false;
        } else {
            mEditTextNumber.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        }

        if (mEditTextAddress.length() < 3) {
            mEditTextAddress.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(this, R.drawable.icon_verify_fail), null);
            isReady = false;
        } else {
            mEditTextAddress.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        }

        // The period must be at least 12 characters long; the shorter minimums above are 2 for the
        // name and 3 for the address.
        if (mEditTextPeriod.length() < 12) {
            mEditTextPeriod.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(this, R.drawable.icon_verify_fail), null);
            isReady = false;
        } else {
            mEditTextPeriod.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        }
        if (isReady) {
            // The reason is cleared only when every field passes; otherwise a reason from
            // onAuditFailed stays visible.
            mTextViewReason.setText("");
            mTextViewNextStep.setEnabled(true);
        } else {
            mTextViewNextStep.setEnabled(false);
        }
    }

    @OnClick(R.id.textView_add_staff_next_step)
    public void onViewClicked() {
        // The identity number is sent as getRealText(), not as the shown text.
        mPresenter.addStaff(mEditTextUserName.getText().toString(), mEditTextNumber.getRealText(),
                mEditTextAddress.getText().toString(), mEditTextPeriod.getText().toString());
    }
    
    @Override
    public int initContentResId() {
        return R.layout.activity_add_staff_step_one;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding fills the view fields and attaches the text watchers, so it must happen before
        // any of those fields is used.
        ButterKnife.bind(this);
        // The presenter is created and attached here, so mPresenter is null until initCreate has
        // run.
        mPresenter = new AddStaffStepOnePresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        // The back button uses the click-filtering listener, which finishes this activity.
        new TitleUtil(this).setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back,
                new AddStaffStepOneActivity$1(this)).setTitle(0, R.string.add_staff);
    }

    @Override
    public void initViews() {
        String name = getIntent().getStringExtra(EXTRA_KEY_NAME);
        // A missing or empty extra leaves the field unchanged, so createIntent may be given null
        // values.
        if (!TextUtils.isEmpty(name)) {
            mEditTextUserName.setText(name);
        }
        String number = getIntent().getStringExtra(EXTRA_KEY_NUMBER);
        if (!TextUtils.isEmpty(number)) {
            mEditTextNumber.setText(number);
        }
        String address = getIntent().getStringExtra(EXTRA_KEY_ADDRESS);
        if (!TextUtils.isEmpty(address)) {
            mEditTextAddress.setText(address);
        }
        String period = getIntent().getStringExtra(EXTRA_KEY_PERIOD);
        if (!TextUtils.isEmpty(period)) {
            mEditTextPeriod.setText(period);
        }
        // The filter drops a whole inserted chunk when NumberUtil flags it and keeps it unchanged
        // otherwise; the identity-number field gets no filter.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> NumberUtil.isIllegalInput(source) ? "" : source;
        mEditTextUserName.setFilters(new InputFilter[]{filter});
        mEditTextAddress.setFilters(new InputFilter[]{filter});
        mEditTextPeriod.setFilters(new InputFilter[]{filter});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK finishes this screen whatever the request code; step two sets it after a
        // successful add.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onAddSucceed() {
        // Step two receives the current field values, with the number again taken from
        // getRealText().
        startActivityForResult(AddStaffStepTwoActivity.createIntent(this,
                mEditTextUserName.getText().toString(), mEditTextNumber.getRealText(),
                mEditTextAddress.getText().toString(), mEditTextPeriod.getText().toString()), REQUEST_CODE);
    }

    @Override
    public void onAuditFailed(String reason) {
        // The button stays disabled until the next text change reruns afterTextChanged, which can
        // enable it again.
        mTextViewNextStep.setEnabled(false);
        mTextViewReason.setText(reason);
    }
}
