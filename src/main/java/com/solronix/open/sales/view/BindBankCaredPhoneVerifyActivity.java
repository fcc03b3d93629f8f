/*
 * Lets the user request a verification code and submit it, acting as the view side of a presenter
 * contract. initCreate binds the views and then creates and attaches
 * BindBankCardPhoneVerifyPresenter. The presenter fills in the phone through onGetPhone and drives
 * the get-code button through setAuthCodeText. Edits in either field rerun afterTextChanged, which
 * enables or disables the two buttons, and their clicks go to the presenter's getCode or
 * verifyCode.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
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
import com.solronix.open.sales.contract.BindBankCardPhoneVerifyContract;
import com.solronix.open.sales.presenter.BindBankCardPhoneVerifyPresenter;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * Description:
 *      绑定银行卡监测手机页面
 */

public class BindBankCaredPhoneVerifyActivity extends AbsBaseActivity<BindBankCardPhoneVerifyContract.Presenter>
    implements BindBankCardPhoneVerifyContract.View{
    /**
     * Extra key for the title text; start puts the title in and initTitle reads it back.
     */
    public static final String INTENT_TITLE = "intent_extra_title";

    @BindView(R.id.editText_bind_bank_card_phone_verify_phone)
    public EditText mEditTextPhone;

    @BindView(R.id.editText_bind_bank_card_phone_verify_code)
    public EditText mEditTextCode;

    @BindView(R.id.button_bind_bank_card_phone_verify_get_code)
    public Button mButtonGetCode;

    @BindView(R.id.button_bind_bank_card_phone_verify_submit)
    public Button mButtonSubmit;

    /**
     * Set by setAuthCodeText; while it is false, text edits never re-enable the get-code button.
     */
    public boolean isEnable = true;

    public static void start(Context context, String title) {
        Intent intent = new Intent(context, BindBankCaredPhoneVerifyActivity.class);
        intent.putExtra(INTENT_TITLE, title);
        context.startActivity(intent);
    }

    @OnTextChanged({
            R.id.editText_bind_bank_card_phone_verify_phone,
            R.id.editText_bind_bank_card_phone_verify_code
    })
    public void afterTextChanged() {
        // The phone text must be exactly 13 characters; 12 or 14, for example, disables both
        // buttons. With 13, submit needs at least 2 characters in the code field. Get-code is
        // turned on only when isEnable is true and is otherwise left as it was.
        if (mEditTextPhone.getText().length() == 13) {
            if (isEnable) {
                mButtonGetCode.setEnabled(true);
            }

            if (mEditTextCode.getText().length() > 1) {
                mButtonSubmit.setEnabled(true);
            } else {
                mButtonSubmit.setEnabled(false);
            }
        } else {
            mButtonGetCode.setEnabled(false);
            mButtonSubmit.setEnabled(false);
        }
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_bind_bank_cared_phone_verify;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding comes before the presenter is attached, so the view fields and their listeners
        // already exist when the presenter starts calling back into this view.
        ButterKnife.bind(this);
        mPresenter = new BindBankCardPhoneVerifyPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initTitle() {
        // The left button's listener finishes this activity. The title is the extra passed to
        // start, or null if the activity was started without it.
        new TitleUtil(this)
                .setLeftButton(0, R.string.back,
                        R.drawable.selector_bg_title_left_back, new BindBankCaredPhoneVerifyActivity$1(this))
                .setTitle(0, getIntent().getStringExtra(INTENT_TITLE));
    }

    @Override
    public void onGetPhone(String phone) {
        // setText fires the phone field's text watcher, so filling in the phone here also reruns
        // afterTextChanged.
        mEditTextPhone.setText(MathUtil.formatPhoneNumber(phone));
    }

    @Override
    public void setAuthCodeText(boolean isEnable, String text) {
        // The flag is saved before the button is updated, so afterTextChanged keeps respecting the
        // presenter's choice on later edits.
        this.isEnable = isEnable;
        mButtonGetCode.setText(text);
        mButtonGetCode.setEnabled(isEnable);
    }

    @OnClick({
            R.id.button_bind_bank_card_phone_verify_get_code,
            R.id.button_bind_bank_card_phone_verify_submit
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_bind_bank_card_phone_verify_get_code:
                mPresenter.getCode();
                break;
            case R.id.button_bind_bank_card_phone_verify_submit:
                // The code text is sent as typed. The submit button was only enabled once the code
                // had at least 2 characters and the phone had 13.
                mPresenter.verifyCode(mEditTextCode.getText().toString());
                break;
            default:
                break;
        }
    }


}
