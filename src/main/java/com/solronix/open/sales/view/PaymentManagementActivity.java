/*
 * Shows the user's payment channel and bank card, each drawn as a card in a bound state or an
 * empty state. initCreate binds the views, attaches a PaymentManagementPresenter and requests the
 * user. The presenter answers through onQueriedUser and onGetBankInfo, which fill the cards, mask
 * account data and set each card background's Integer tag to 1 when empty or 0 when bound.
 * onViewClicked reads those tags, so only empty cards start the add flows, and the unbind control
 * opens a reusable dialog. A RESULT_OK return from AddPaymentChannelActivity refreshes both the
 * user and the bank data.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.PaymentManagementContract;
import com.solronix.open.sales.entity.PayInfoEntity;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.BankInfoRespEntity;
import com.solronix.open.sales.presenter.PaymentManagementPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;

import java.util.List;

public class PaymentManagementActivity extends AbsBaseActivity<PaymentManagementContract.Presenter> implements PaymentManagementContract.View {

    @BindView(R.id.textView_item_payment_channel_title)
    public TextView mTextViewChannelTitle;
    @BindView(R.id.textView_item_payment_channel_sub_title)
    public TextView mTextViewSubTitle;
    @BindView(R.id.textView_item_payment_channel_unbind)
    public TextView mTextViewUnbind;
    @BindView(R.id.textView_item_payment_channel_account_number)
    public TextView mTextViewAccountNumber;
    @BindView(R.id.textView_item_payment_channel_account_name)
    public TextView mTextViewAccountName;
    @BindView(R.id.textView_item_payment_channel_add)
    public TextView mTextViewAdd;
    @BindView(R.id.view_item_payment_channel_sub_background)
    public View mViewSubBackground;

    @BindView(R.id.textView_item_bank_channel_sub_title)
    public TextView mTextViewBankSubTitle;
    @BindView(R.id.textView_item_bank_channel_unbind)
    public TextView mButtonChangBank;
    @BindView(R.id.textView_item_bank_channel_account_number)
    public TextView mTextViewBankAccountNumber;
    @BindView(R.id.textView_item_bank_channel_account_name)
    public TextView mTextViewBankAccountName;
    @BindView(R.id.textView_item_bank_channel_add)
    public TextView mTextViewBankAdd;
    @BindView(R.id.view_item_bank_channel_sub_background)
    public View mViewBankSubBackground;
    @BindView(R.id.constraintLayout_item_payment_channel_container)
    public ConstraintLayout mConstraintLayout;

    /**
     * Created lazily on the first unbind request and reused after that; the dialog's listener
     * dismisses it.
     */
    public Dialog mDialogUnbind;

    @Override
    public void initViews() {

    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Views are bound before the presenter is attached and asked for the user, so the
        // onQueriedUser callback finds its fields set.
        ButterKnife.bind(this);
        mPresenter=new PaymentManagementPresenter();
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.refreshUser();
    }

    @Override
    public void initTitle() {
        // The back-button listener navigates to HomeActivity, the same as onBackPressed, with
        // duplicate-click filtering.
        new TitleUtil(this)
                .setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back, new PaymentManagementActivity$1(this))
                .setTitle(0, R.string.payment_management);
    }

    // Keeps the first and last characters and masks the rest with '*'
    private String formatName(String orgName){
        // Null or empty input yields an empty string.
        if(TextUtils.isEmpty(orgName)){
            return "";
        }
        // One character comes back unchanged, so "a" stays "a".
        if(orgName.length() < 2){
            return orgName;
        }
        // Two characters: "ab" becomes "a*".
        if(orgName.length() < 3){
            return orgName.substring(0,1) + "*";
        }
        // Three characters: "abc" becomes "a*c".
        if(orgName.length() < 4){
            return orgName.substring(0,1) + "*" + orgName.substring(2,3);
        }
        // Four or more characters give the first character, length minus two stars, then the last
        // character; "abcdef" gives "a****f".
        int size = orgName.length() - 2;
        StringBuilder stringBuilder = new StringBuilder(orgName.substring(0,1));
        for(int i =0; i< size; i++){
            stringBuilder.append("*");
        }
        stringBuilder.append(orgName.substring(orgName.length() - 1));
        return stringBuilder.toString();
    }
    @Override
    public void onQueriedUser(UserEntity userEntity) {
        // Only the first pay-info entry is shown; an absent or empty list switches the card to its
        // add state.
        List<PayInfoEntity> payInfos = userEntity.getPayTypeList();
        if(payInfos==null||payInfos.isEmpty()){
            mTextViewChannelTitle.setText(R.string.ali);
            mTextViewSubTitle.setVisibility(View.INVISIBLE);
            mTextViewAccountName.setVisibility(View.INVISIBLE);
            mTextViewUnbind.setVisibility(View.INVISIBLE);
            mTextViewAccountNumber.setVisibility(View.INVISIBLE);
            mTextViewAdd.setVisibility(View.VISIBLE);
            // Tag 1 marks the empty state that onViewClicked checks before opening
            // AddPaymentChannelActivity.
            mViewSubBackground.setTag(1);
            mViewSubBackground.setBackgroundColor(ContextCompat.getColor(this,R.color.lightBlue3));
        }else {
            mTextViewAdd.setVisibility(View.GONE);
            PayInfoEntity payInfoEntity = payInfos.get(0);
            // Pay types other than "3" and "2" leave the title and icon as they were.
            if(payInfoEntity.getPayType().equals("3")){
                mTextViewChannelTitle.setText(R.string.ali);
                mTextViewSubTitle.setText(R.string.ali);
                mTextViewSubTitle.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mAppContext,R.drawable.icon_alipay_pay),null,null,null);
            }else if(payInfoEntity.getPayType().equals("2")){
                mTextViewChannelTitle.setText(R.string.we_chat);
                mTextViewSubTitle.setText(R.string.we_chat);
                mTextViewSubTitle.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mAppContext,R.drawable.icon_wechat_pay),null,null,null);
            }

            String payName = payInfoEntity.getPayName();
            if(!TextUtils.isEmpty(payName)){
                mTextViewAccountName.setText(formatName(payName));
                mTextViewAccountName.setVisibility(View.VISIBLE);
            }
            else {
                mTextViewAccountName.setVisibility(View.INVISIBLE);
            }
            int len;
            String payId = payInfoEntity.getPayId();
            if(!TextUtils.isEmpty(payId)){
                // Mask the account: e-mail style ids keep the domain, others keep two leading and two trailing characters
                StringBuilder payIdxx = new StringBuilder();
                if(payId.contains("@")){
                    int atIndex = payId.indexOf("@");
                    if(atIndex > 3){
                        payIdxx.append(payId.substring(0,2));
                        for (int i = 0; i < atIndex - 2; i++) {
                            payIdxx.append("*");
                        }
                    }else{
                        for (int i = 0; i < atIndex; i++) {
                            payIdxx.append("*");
                        }
                    }
                    payIdxx.append(payId.substring(atIndex));
                }else{
                    len = payId.length();
                    // Example: "1234567" has length 7 and gives "12***67"; five characters or
                    // fewer are fully starred, so "12345" becomes "*****".
                    if(len > 5){
                        payIdxx.append(payId.substring(0,2));
                        for (int i = 0; i < len - 4; i++) {
                            payIdxx.append("*");
                        }
                        payIdxx.append(payId.substring(len - 2,len));
                    }else{
                        for (int i = 0; i < len; i++) {
                            payIdxx.append("*");
                        }
                    }
                }
                mTextViewAccountNumber.setText(payIdxx);
                mTextViewAccountNumber.setVisibility(View.VISIBLE);
            }else {
                mTextViewAccountNumber.setVisibility(View.INVISIBLE);
            }
            mTextViewSubTitle.setVisibility(View.VISIBLE);
            mTextViewUnbind.setVisibility(View.VISIBLE);
            // Tag 0 marks the bound state, so a click on the card no longer opens the add screen.
            mViewSubBackground.setTag(0);
            mViewSubBackground.setBackgroundResource(R.drawable.shape_bg_blue_gradient_radius);
        }
        // The container is shown only once the first query result arrives, in either branch.
        mConstraintLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back always leads to HomeActivity and finishes this screen instead of returning to
        // whatever opened it.
        startActivity(new Intent(mAppContext,HomeActivity.class));
        finish();
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_payment_management;
    }


    private void showUnbindDialog() {
        // The dialog is built once and kept; repeated taps while it is showing do nothing.
        if(mDialogUnbind==null){
            mDialogUnbind=DialogUtil.createDialog(this, R.layout.layout_dialog_unbind_payment, new PaymentManagementActivity$2(this));
        }
        if(!mDialogUnbind.isShowing()){
            mDialogUnbind.show();
        }
    }

    /**
     * Clicks on these four ids arrive here; the two background ids act only when their tag is the
     * Integer 1.
     */
    @OnClick({R.id.textView_item_payment_channel_unbind, R.id.view_item_payment_channel_sub_background,R.id.view_item_bank_channel_sub_background,R.id.textView_item_bank_channel_unbind})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.textView_item_bank_channel_unbind:
                // onGetBankInfo makes this button visible only while a card is bound.
                BindBankCaredPhoneVerifyActivity.start(this,getString(R.string.change_bank_card));
                break;
            case R.id.view_item_bank_channel_sub_background:
                // The tag is set by onGetBankInfo. Only tag 1, the no-card state, starts the
                // add-card flow.
                if(view.getTag() instanceof Integer && (int)view.getTag()==1){
                    BindBankCaredPhoneVerifyActivity.start(this,getString(R.string.add_bank_card));
                }
                break;
            case R.id.textView_item_payment_channel_unbind:
                showUnbindDialog();
                break;
            case R.id.view_item_payment_channel_sub_background:
                if (view.getTag() instanceof Integer) {
                    if ((int) view.getTag() == 1) {
                        intent = new Intent(this, AddPaymentChannelActivity.class);
                        // Request code 200 is matched in onActivityResult to refresh after a
                        // channel is added.
                        startActivityForResult(intent,200);
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onGetBankInfo(BankInfoRespEntity bankInfoRespEntity) {
        if(bankInfoRespEntity!=null){
            mTextViewBankSubTitle.setText(bankInfoRespEntity.getBankCardName());
            // A fixed masked prefix is followed by the last four card digits, so a card ending
            // 4321 shows "**** **** ****4321".
            String cardAccount = "**** **** ****"+bankInfoRespEntity.getBankCard().substring(bankInfoRespEntity.getBankCard().length()-4);

            mTextViewBankAccountNumber.setText(cardAccount);
            // The opener name is masked with formatName, so "abcd" shows as "a**d".
            mTextViewBankAccountName.setText(formatName(bankInfoRespEntity.getOpenerName()));
            mTextViewBankSubTitle.setVisibility(View.VISIBLE);
            mTextViewBankAccountNumber.setVisibility(View.VISIBLE);
            mTextViewBankAccountName.setVisibility(View.VISIBLE);
            mTextViewBankAdd.setVisibility(View.GONE);
            mButtonChangBank.setVisibility(View.VISIBLE);
            mViewBankSubBackground.setTag(0);
            mViewBankSubBackground.setBackgroundResource(R.drawable.shape_bg_red_gradient_radius);
        }else {
            // A null response is the no-card state; tag 1 below lets a background click start the
            // add-bank flow.
            mTextViewBankSubTitle.setVisibility(View.INVISIBLE);
            mTextViewBankAccountNumber.setVisibility(View.INVISIBLE);
            mTextViewBankAccountName.setVisibility(View.INVISIBLE);
            mTextViewBankAdd.setVisibility(View.VISIBLE);
            mButtonChangBank.setVisibility(View.GONE);
            mViewBankSubBackground.setTag(1);
            mViewBankSubBackground.setBackgroundColor(ContextCompat.getColor(this,R.color.lightBlue3));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from request 200 reloads, and it reloads both the user and the
        // bank info.
        if(requestCode==200&&resultCode==RESULT_OK) {
            mPresenter.refreshUser();
            mPresenter.queryBankInfo();
        }
    }
}
