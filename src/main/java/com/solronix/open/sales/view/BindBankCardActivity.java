/*
 * Collects a bank card number and its confirmation, the bank, branch, city and owner details, and
 * submits them through the presenter. The two card fields are compared on every change: a matching
 * pair asks the presenter for the bank name, which comes back through onGetBankName, while a
 * mismatch clears the bank name. setButtonState runs after each field or city change and enables
 * submit only when every field is long enough, a bank name is present and a province is chosen.
 * onGetBankInfo fills all fields from an earlier record, and the watchers it triggers recheck the
 * button.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.diycoder.citypick.widget.CityPickerPopWindow;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.BindBankCardContract;
import com.solronix.open.sales.entity.http.req.BindBankCardReqEntity;
import com.solronix.open.sales.entity.http.resp.BankInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.BankNameRespEntity;
import com.solronix.open.sales.presenter.BindBankCardPresenter;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * <p>
 *     绑定银行卡
 * </p>
 */

public class BindBankCardActivity extends AbsBaseActivity<BindBankCardContract.Presenter> implements BindBankCardContract.View {

    public static final String INTENT_TITLE = "intent_extra_title";

    /**
     * The card and confirmation fields keep spaces as typed; the spaces are removed only when the
     * number goes to the presenter.
     */
    @BindView(R.id.editText_bind_bank_card_num)
    public EditText mEditTextCardNum;
    @BindView(R.id.editText_bind_bank_card_num_sure)
    public EditText mEditTextCardNumSure;
    @BindView(R.id.editText_bind_bank_card_bank_name)
    public EditText mEditTextBankName;
    @BindView(R.id.editText_bind_bank_card_branch_name)
    public EditText mEditTextBranchName;
    @BindView(R.id.button_bind_bank_card_submit)
    public Button mButtonSubmit;
    @BindView(R.id.textView_bind_bank_card_city)
    public TextView mTextViewCity;
    @BindView(R.id.editText_bind_bank_card_id_num)
    public EditText mEditTextIdNum;
    @BindView(R.id.editText_bind_bank_card_owner_name)
    public EditText mEditTextUserName;
    @BindView(R.id.editText_bind_bank_card_phone)
    public EditText mEditTextPhone;
    @BindView(R.id.linearLayout_bind_bank_card)
    public LinearLayout mLayout;


    /**
     * Set by the city picker callback or by onGetBankInfo; mProvince must be non-empty before
     * submit can be enabled.
     */
    public String mProvince;
    public String mCity;
    public String mCityCode;

    /**
     * Any change in these five fields rechecks the submit button. The two card fields recheck it
     * from their own watchers.
     */
    @OnTextChanged({R.id.editText_bind_bank_card_phone, R.id.editText_bind_bank_card_bank_name, R.id.editText_bind_bank_card_branch_name,
            R.id.editText_bind_bank_card_id_num, R.id.editText_bind_bank_card_owner_name})
    public void afterTextChanged() {
        setButtonState();
    }

    /**
     * The title passed here becomes the screen title in initTitle.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, BindBankCardActivity.class);
        intent.putExtra(INTENT_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        mPresenter = new BindBankCardPresenter();
        mPresenter.attachView(this, savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this)
                .setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back, new BindBankCardActivity$2(this))
                .setTitle(0, getIntent().getStringExtra(INTENT_TITLE));
    }

    @Override
    public void initViews() {
        // Turning off long press removes the selection and paste menu, so the confirmation has to
        // be typed rather than pasted.
        mEditTextCardNum.setLongClickable(false);
        mEditTextCardNumSure.setLongClickable(false);
        mEditTextCardNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: both fields holding "1234 5678 9012" (14 characters with spaces) match
                // and pass the >13 test, so the presenter receives "123456789012".
                if (TextUtils.equals(mEditTextCardNum.getText(), mEditTextCardNumSure.getText())
                        && mEditTextCardNum.getText().length() > 13) {
                    mPresenter.queryBankName(mEditTextCardNum.getText().toString().replaceAll(" ", ""));
                } else {
                    // Clearing the bank name fires that field's own watcher as well, so submit
                    // stays disabled until a name comes back through onGetBankName.
                    mEditTextBankName.setText("");
                    // The mismatch toast appears only when both entries have the same length above
                    // 13, so it stays silent while the confirmation is still being typed.
                    if (mEditTextCardNum.length() == mEditTextCardNumSure.length() && mEditTextCardNumSure.length() > 13
                            && !TextUtils.equals(mEditTextCardNum.getText(), mEditTextCardNumSure.getText())) {
                        showToast(R.string.bank_num_not_same);
                    }
                }
                setButtonState();
            }
        });

        mEditTextCardNumSure.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This side queries once the first field has more than 10 characters rather than
                // 13; the mismatch toast keeps the 13 limit.
                if (TextUtils.equals(mEditTextCardNum.getText(), mEditTextCardNumSure.getText())
                        && mEditTextCardNum.getText().length() > 10) {
                    mPresenter.queryBankName(mEditTextCardNum.getText().toString().replaceAll(" ", ""));
                } else {
                    mEditTextBankName.setText("");
                    if (mEditTextCardNum.length() == mEditTextCardNumSure.length() && mEditTextCardNumSure.length() > 13
                            && !TextUtils.equals(mEditTextCardNum.getText(), mEditTextCardNumSure.getText())) {
                        showToast(R.string.bank_num_not_same);
                    }
                }
                setButtonState();
            }
        });
    }

    private void setButtonState() {
        // Lengths include spaces, so "1234 5678 9012 3456" counts as 19 and passes >15; the id,
        // branch, owner and phone fields need at least two characters, the bank name one.
        if (mEditTextCardNum.getText().length() > 15 && mEditTextCardNumSure.getText().length() > 15
                && mEditTextBankName.getText().length() > 0 &&
                !TextUtils.isEmpty(mProvince) && mEditTextIdNum.getText().length() > 1
                && mEditTextBranchName.getText().length() > 1 && mEditTextUserName.getText().length() > 1
                && mEditTextPhone.getText().length() > 1) {
            mButtonSubmit.setEnabled(true);
        } else {
            mButtonSubmit.setEnabled(false);
        }
    }

    @OnClick({R.id.button_bind_bank_card_submit, R.id.textView_bind_bank_card_city})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_bind_bank_card_submit:
                BindBankCardReqEntity bindBankCardReqEntity = new BindBankCardReqEntity();
                // Only the card and phone numbers are sent with spaces removed; every other field
                // goes as typed.
                bindBankCardReqEntity.setBankCard(mEditTextCardNum.getText().toString().replaceAll(" ", ""));
                bindBankCardReqEntity.setBankCardName(mEditTextBankName.getText().toString());
                bindBankCardReqEntity.setOpenerName(mEditTextUserName.getText().toString());
                bindBankCardReqEntity.setOpenerIdCard(mEditTextIdNum.getText().toString());
                bindBankCardReqEntity.setOpenerPhone(mEditTextPhone.getText().toString().replaceAll(" ", ""));
                bindBankCardReqEntity.setProvince(mProvince);
                bindBankCardReqEntity.setCity(mCity);
                bindBankCardReqEntity.setBankBranchName(mEditTextBranchName.getText().toString());
                mPresenter.bindBankCard(bindBankCardReqEntity);
                break;

            case R.id.textView_bind_bank_card_city:
                // The keyboard is hidden only when some view has focus, before the city picker
                // opens.
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
                }
                CityPickerPopWindow window = new CityPickerPopWindow(BindBankCardActivity.this, true);
                window.a(mLayout);
                window.a(new CityPickerPopWindow.CityPickListener() {
                    @Override
                    public void a(String city, String cityCode) {
                        // Expects "province-city"; for example, "Hubei-Wuhan" gives mProvince
                        // "Hubei", mCity "Wuhan" and the label "HubeiWuhan", with no separator.
                        String[] splits = city.split("-");
                        mProvince = splits[0];
                        mCity = splits[1];
                        mCityCode = cityCode;
                        mTextViewCity.setText(mProvince + mCity);
                        setButtonState();
                    }
                });
                break;
        }
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_bind_bank_card;
    }

    @Override
    public void onGetBankInfo(BankInfoRespEntity bankInfoRespEntity) {
        // Each setText fires the field's watchers: the card and confirmation watchers may ask for
        // the bank name again, and every bound field reruns setButtonState.
        mEditTextCardNum.setText(bankInfoRespEntity.getBankCard());
        mEditTextCardNumSure.setText(bankInfoRespEntity.getBankCard());
        mEditTextBankName.setText(bankInfoRespEntity.getBankCardName());
        mEditTextPhone.setText(bankInfoRespEntity.getOpenerPhone());
        mEditTextUserName.setText(bankInfoRespEntity.getOpenerName());
        mEditTextIdNum.setText(bankInfoRespEntity.getOpenerIdCard());
        // mProvince is assigned before the branch-name setText, so that field's watcher rechecks
        // submit with the loaded province.
        mProvince = bankInfoRespEntity.getProvince();
        mCity = bankInfoRespEntity.getCity();
        mTextViewCity.setText(mProvince + mCity);
        mEditTextBranchName.setText(bankInfoRespEntity.getBankBranchName());
    }

    @Override
    public void onGetBankName(BankNameRespEntity bankNameRespEntity) {
        // Setting the name fires the bank-name watcher, which reruns setButtonState and can enable
        // submit.
        mEditTextBankName.setText(bankNameRespEntity.getBankName());
    }
}
