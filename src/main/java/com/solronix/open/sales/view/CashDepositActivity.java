/*
 * Displays a device cash deposit record. initCreate binds the views, attaches the presenter and
 * starts queryCashDeposit. setInfo writes a CashDepositRespEntity into the screen, showing
 * account, amount and refund threshold. It then picks the status wording, colour and refund rows
 * from the deposit state.
 */
package com.solronix.open.sales.view;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.CashDepositContract;
import com.solronix.open.sales.entity.http.resp.CashDepositRespEntity;
import com.solronix.open.sales.presenter.CashDepositPresenter;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.PhoneNumberUtil;
import com.solronix.open.sales.utils.TitleUtil;

public class CashDepositActivity extends AbsBaseActivity<CashDepositContract.Presenter> implements CashDepositContract.View {
    @BindView(R.id.textView_cash_deposit_notice)
    public TextView mTextViewNotice;
    @BindView(R.id.textView_cash_deposit_account)
    public TextView mTextViewAccount;
    @BindView(R.id.textView_cash_deposit_money)
    public TextView mTextViewMoney;
    @BindView(R.id.textView_cash_deposit_online)
    public TextView mTextViewOnline;
    @BindView(R.id.textView_cash_deposit_satisfy_time)
    public TextView mTextViewSatisfyTime;
    @BindView(R.id.textView_cash_deposit_current_status)
    public TextView mTextViewStatus;
    @BindView(R.id.textView_cash_deposit_back_time)
    public TextView mTextViewRefundTime;
    @BindView(R.id.textView_cash_deposit_pay_order)
    public TextView mTextViewPayOrder;
    @BindView(R.id.layout_cash_deposit_refund)
    public RelativeLayout mLayoutRefund;

    @Override
    public int initContentResId() {
        return R.layout.activity_cash_deposit;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new CashDepositPresenter();
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.queryCashDeposit();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initTitle() {
        TitleUtil titleUtil = new TitleUtil(this);
        titleUtil.setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }).setTitle(0, R.string.device_cash_deposit);
    }

    /**
     * 设置信息
     */
    @Override
    public void setInfo(CashDepositRespEntity cashDepositRespEntity) {
        // The phone-number formatter is applied to the user id, and the deposit fee gets a "元"
        // suffix after MathUtil.formatAmount.
        mTextViewAccount.setText(MathUtil.formatPhoneNumber(cashDepositRespEntity.getUserId()));
        mTextViewMoney.setText(MathUtil.formatAmount(cashDepositRespEntity.getDepositFee()) + "元");
        // The threshold value fills the placeholder of the back_cash_deposit_standard string; a
        // string with more placeholders than the single argument would make String.format throw.
        mTextViewNotice.setText(String.format(getString(R.string.back_cash_deposit_standard), cashDepositRespEntity.getThresholdValue()));
        /**
         * 1未达量，2已达量未退款，3已达量已退款
         */
        if ("1".equals(cashDepositRespEntity.getDepositState())) {
            // Comparing from the literal means a null state matches no branch instead of throwing,
            // and any state other than "1", "2" or "3" leaves status, satisfy time and refund rows
            // as they were. State 1 appends the remaining need value, shows "--" because no
            // satisfy time exists yet, and hides the refund rows.
            mTextViewStatus.setText("未达量" + cashDepositRespEntity.getNeedValue());
            mTextViewStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
            mTextViewSatisfyTime.setText("--");
            mLayoutRefund.setVisibility(View.GONE);
        } else if ("2".equals(cashDepositRespEntity.getDepositState())) {
            // State 2 shows when the condition was met but still hides the refund rows, as there
            // is no refund to show.
            mTextViewStatus.setText("已达量未退款");
            mTextViewStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
            mTextViewSatisfyTime.setText(cashDepositRespEntity.getMeetCondTime());
            mLayoutRefund.setVisibility(View.GONE);
        } else if ("3".equals(cashDepositRespEntity.getDepositState())) {
            // Only state 3 makes the refund layout visible and fills it with the refund time and
            // refund transaction id; green sets it apart from the red of states 1 and 2.
            mTextViewStatus.setText("已达量已退款");
            mTextViewStatus.setTextColor(ContextCompat.getColor(this, R.color.green));
            mTextViewSatisfyTime.setText(cashDepositRespEntity.getMeetCondTime());
            mLayoutRefund.setVisibility(View.VISIBLE);
            mTextViewRefundTime.setText(cashDepositRespEntity.getBackMoneyTime());
            mTextViewPayOrder.setText(cashDepositRespEntity.getBackTransactionId());
        }
    }
}
