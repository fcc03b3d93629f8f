/*
 * Collects a name, account and verification code for a new payment channel and hands them to
 * AddPaymentChannelPresenter, which answers through the View callbacks below. One button requests
 * a code and the other submits the form; the two flows report back separately. Every failure or
 * error callback, for either request, shows the same request_fail toast and leaves the form as
 * typed.
 */
package com.solronix.open.sales.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.AddPaymentChannelContract;
import com.solronix.open.sales.presenter.AddPaymentChannelPresenter;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 添加收款支付宝账号。成功后以 RESULT_OK 返回收款管理页。
 */
public class AddPaymentChannelActivity extends AbsBaseActivity<AddPaymentChannelContract.Presenter> implements AddPaymentChannelContract.View {
    public EditText mEditTextName;
    public EditText mEditTextAccount;
    public EditText mEditTextAuthCode;
    public Button mButtonGetAuthCode;

    @Override
    public int initContentResId() {
        return R.layout.activity_add_payment_channel;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // The saved state is passed on when attaching; both click handlers set in initViews
        // dereference mPresenter, so it must be set before a click arrives.
        mPresenter = new AddPaymentChannelPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this).setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setTitle(0, R.string.add_payment_channel);
    }

    @Override
    public void initViews() {
        mEditTextName = (EditText) findViewById(R.id.editText_add_payment_channel_name);
        mEditTextAccount = (EditText) findViewById(R.id.editText_add_payment_channel_account);
        mEditTextAuthCode = (EditText) findViewById(R.id.editText_add_payment_channel_auth_code);
        mButtonGetAuthCode = (Button) findViewById(R.id.button_add_payment_channel_get_auth_code);
        mButtonGetAuthCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Note the argument order: account first, then name, whereas addPaymentChannel
                // below takes name first.
                mPresenter.requestVerificationCode(mEditTextAccount.getText().toString(), mEditTextName.getText().toString());
            }
        });
        findViewById(R.id.button_add_payment_channel_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are read as raw strings at click time; empty input is passed on as is,
                // since no check is made here.
                mPresenter.addPaymentChannel(mEditTextName.getText().toString(), mEditTextAccount.getText().toString(),
                        mEditTextAuthCode.getText().toString());
            }
        });
    }

    @Override
    public void onRequestCodeSucceed() {
        // Clearing any old code and focusing the field readies it for the code just sent.
        mEditTextAuthCode.getText().clear();
        mEditTextAuthCode.requestFocus();
    }

    @Override
    public void onRequestCodeFail() {
        showToast(R.string.request_fail);
    }

    @Override
    public void onRequestCodeError() {
        showToast(R.string.request_fail);
    }

    @Override
    public void onAddSucceed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onAddFailed() {
        showToast(R.string.request_fail);
    }

    @Override
    public void onAddError() {
        showToast(R.string.request_fail);
    }
}
