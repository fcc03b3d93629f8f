/*
 * Shows the account tab of the home screen: posted, withdrawable and pending commission amounts,
 * the deposit amount and the deposit refund state, all read from the account info the presenter
 * holds. initData sizes the title bar, creates a SafeLifeCycleHandler and hands it to the
 * presenter, then asks the presenter to open its QR code dialog. The same request is repeated on
 * every resume and each time the tab is shown again. The views are filled by updateData, once from
 * initViews and again each time the handler receives message 258. onDestroyView drops the
 * presenter, empties the handler's queue, clears its fragment reference and unbinds the views.
 */
package com.solronix.open.sales.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.HomeContract;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.AccountInfoRespEntity;
import com.solronix.open.sales.utils.DensityUtil;
import com.solronix.open.sales.view.CashDepositActivity;
import com.solronix.open.sales.view.CommonWebActivity;

import java.lang.ref.WeakReference;

/**
 * @desc 主页面的账户 tab fragment
 */
public class HomeTabAccountFragment extends AbsBaseFragment<HomeContract.Presenter> {

    @BindView(R.id.frameLayout_common_title_container)
    public FrameLayout mFrameLayoutTitleContainer;
    @BindView(R.id.textView_common_title_center)
    public TextView mTextViewTitleCenter;
    @BindView(R.id.textView_account_item_deposit_state)
    public TextView mTextViewCashDeposit;
    @BindView(R.id.textView_account_item_deposit_balance)
    public TextView mTextViewDeposit;
    @BindView(R.id.textView_account_item_deposit_sub_title)
    public TextView mTextViewSubTitle;
    @BindView(R.id.textView_account_item_brokerage_can_withdraw_remaining_amount)
    public TextView mTextViewCanWithdrawRemainingAmount;
    @BindView(R.id.textView_account_item_brokerage_already_posted)
    public TextView mTextViewAmountAlreadyPosted;
    @BindView(R.id.textView_account_item_brokerage_not_yet_posted)
    public TextView mTextViewAmountNotYetPosted;
    /**
     * Kept from bindViews so onDestroyView can call unbind, which sets every bound view field back
     * to null.
     */
    public Unbinder mUnBinder;

    /**
     * Created in initData and passed to the presenter through setHandler; message 258 arriving on
     * it is what refreshes the views after the first fill.
     */
    public SafeLifeCycleHandler mHandler;

    @Override
    public int initContentResId() {
        return R.layout.fragment_account;
    }


    /**
     * Copies the presenter's current account info into the views and does nothing when that info
     * is null. Each amount string is parsed as whole cents. A null, empty, non-numeric or
     * out-of-int-range value makes parseInt throw NumberFormatException, which is swallowed, so
     * the amount shows as zero instead of crashing the refresh.
     */
    private void updateData() {
        AccountInfoRespEntity accountInfo = mPresenter.getAccountInfo();

        if (accountInfo != null) {
            //累计入账
            String incomeTot = accountInfo.getIncomeTot();
            int incomeTotInt = 0;
            try {
                incomeTotInt = Integer.parseInt(incomeTot);
            } catch (NumberFormatException ignored) {
            }
            // The threshold value goes into the device_deposit_desc format string exactly as
            // returned, without the cents-to-units division applied to the amounts.
            mTextViewSubTitle.setText(String.format(getString(R.string.device_deposit_desc), accountInfo.getThresholdValue()));
            // Divides by 100d to turn cents into currency units, e.g. "12345" becomes 123.45
            // before moneyFormat formats it.
            mTextViewAmountAlreadyPosted.setText(Constant.Format.moneyFormat.format(incomeTotInt / 100d));

            //可提现余额
            String incomeAllowTake = accountInfo.getIncomeAllowTake();
            int incomeAllowTakeInt = 0;
            try {
                incomeAllowTakeInt = Integer.parseInt(incomeAllowTake);
            } catch (NumberFormatException ignored) {
            }
            String remainingAmount = Constant.Format.moneyFormat.format(incomeAllowTakeInt / 100d);
            //本月提现限额
            UserEntity user = mPresenter.getUser();
            if (user != null) {
                try {
                    Integer.parseInt(user.getWithdrawLimit());
                }catch (NumberFormatException ignored) {

                }
            }
            mTextViewCanWithdrawRemainingAmount.setText(remainingAmount);

            //待入账
            String incomeFreezen = accountInfo.getIncomeFreezen();
            int incomeFreezenInt = 0;
            try {
                incomeFreezenInt = Integer.parseInt(incomeFreezen);
            } catch (NumberFormatException ignored) {
            }
            mTextViewAmountNotYetPosted.setText(Constant.Format.moneyFormat.format(incomeFreezenInt / 100d));

            // A refund state label is written only for codes 1, 2 and 3. An empty state or any
            // other code leaves the label's text and color as they were before.
            if (!TextUtils.isEmpty(accountInfo.getDeviceDepositState())) {
                //1-未满足 2-待退款 3-已退款
                switch (accountInfo.getDeviceDepositState()) {
                    case "1":
                        mTextViewCashDeposit.setText(R.string.not_satisfied_the_condition_and_no_refund_yet);
                        mTextViewCashDeposit.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                        break;
                    case "2":
                        mTextViewCashDeposit.setText(R.string.satisfied_the_condition_but_no_refund_yet);
                        mTextViewCashDeposit.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                        break;
                    case "3":
                        mTextViewCashDeposit.setText(R.string.satisfied_the_condition_already_refunded);
                        mTextViewCashDeposit.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                        break;

                }
            }
            //押金
            String depositFee = accountInfo.getDepositFee();
            int depositFeeInt = 0;
            try {
                depositFeeInt = Integer.parseInt(depositFee);
            } catch (NumberFormatException ignored) {
            }
            mTextViewDeposit.setText(Constant.Format.moneyFormat.format(depositFeeInt / 100d));
        }
    }

    @Override
    public void bindViews(View view) {
        // Fills the @BindView fields and wires the three clickable views to onViewClicked;
        // initData reads the title views, so it depends on this having run first.
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public void initViews() {
        // Fills the views from whatever account info the presenter already holds; later updates
        // come through the handler.
        updateData();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mTextViewTitleCenter.setText(R.string.account);
        // The title bar height is the status bar height plus the title_height dimension, both in
        // pixels, e.g. 63 + 144 gives 207, so the title text sits below the status bar rather than
        // under it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.getStatusBarHeight(mFrameLayoutTitleContainer.getContext()) + mFrameLayoutTitleContainer.getResources().getDimensionPixelOffset(R.dimen.title_height));
        mFrameLayoutTitleContainer.setLayoutParams(layoutParams);

        // The handler is handed to the presenter before openQrCodeDialog is called, so message 258
        // sent to it can reach updateData from the start.
        mHandler = new SafeLifeCycleHandler(this);
        mPresenter.setHandler(mHandler);
        mPresenter.openQrCodeDialog();
    }

    @Override
    public void preparePresenter() {
        super.preparePresenter();
        // Passes the current handler again once the base class has prepared the presenter; before
        // initData has run, the field still holds its default null.
        mPresenter.setHandler(mHandler);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a fragment that was hidden by a transaction does not call onResume, so the
        // dialog request is repeated here when the tab becomes visible.
        if (!hidden)
            mPresenter.openQrCodeDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the dialog request on every resume, in addition to the first call in initData.
        mPresenter.openQrCodeDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the presenter is dropped, the handler loses its queued messages and its fragment
        // reference. A message that was already waiting therefore never reaches updateData, which
        // would otherwise write to views that unbind is about to set to null.
        mPresenter = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.clearReference();
        mUnBinder.unbind();
    }

    @OnClick({R.id.textView_account_item_brokerage_detailed_promotion_income,
            R.id.textView_account_item_brokerage_detailed_business_income,
            R.id.button_account_item_deposit_detail})
    public void onViewClicked(View view) {
        // Branches on the clicked view's id. Each commission row opens CommonWebActivity with its
        // own title, the presenter's tag and a web page, and the deposit button opens
        // CashDepositActivity.
        switch (view.getId()) {
            case R.id.textView_account_item_brokerage_detailed_promotion_income:
                startActivity(CommonWebActivity.createIntent(mAppContext, mPresenter.getTag(), getString(R.string.promotion_commission_income_detail),
                        "https://sales.example:443/ddweb/2020061800/pages/xiniu/account/commissionTgIncomeList.sdkxingniu.html",
                        false));
                break;
            case R.id.textView_account_item_brokerage_detailed_business_income:
                startActivity(CommonWebActivity.createIntent(mAppContext, mPresenter.getTag(), getString(R.string.business_commission_income_detail),
                        "https://sales.example:443/ddweb/2020061800/pages/xiniu/account/commissionYwIncomeList.sdkxingniu.html",
                        false));
                break;
            case R.id.button_account_item_deposit_detail:
                startActivity(new Intent(getActivity(), CashDepositActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Reaches the fragment only through a weak reference, and as a static nested class holds no
     * hidden outer reference, so a pending message does not keep the fragment alive.
     */
    public static class SafeLifeCycleHandler extends Handler {

        public WeakReference<HomeTabAccountFragment> fragmentRef;

        public SafeLifeCycleHandler(HomeTabAccountFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void clearReference() {
            // Called from onDestroyView; after it, get returns null and handleMessage ignores
            // every message.
            this.fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            HomeTabAccountFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            switch (msg.what) {
                // Only message code 258 triggers a refresh; any other what value is ignored.
                case 258:
                    fragment.updateData();
                    break;
            }
        }
    }
}
