/*
 * Drives the withdrawal screen. The user types a whole amount, and the activity checks it against
 * the shown balance and asks the presenter for the fee; presenter results come back through the
 * onQueried and onWithdraw callbacks, which update text and button states. Amounts go to the
 * presenter as strings with "00" appended, and fees come back in hundredths that are divided by
 * 100 for display. Each amount edit re-queries the received fee, revalidates and reschedules a fee
 * calculation 500 ms later, and changes to the channel, balance or received text re-run validate.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.NewWithdrawContract;
import com.solronix.open.sales.entity.PayInfoEntity;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.presenter.NewWithdrawPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提现
 */

public class NewWithdrawActivity extends AbsBaseActivity<NewWithdrawContract.Presenter> implements NewWithdrawContract.View {

    @BindView(R.id.textView_new_withdraw_collect_money_channel)
    public TextView mTextViewChannel;
    @BindView(R.id.textView_new_withdraw_user_name)
    public TextView mTextViewUserName;
    @BindView(R.id.textView_new_withdraw_collect_money_account)
    public TextView mTextViewAccount;
    @BindView(R.id.editText_new_withdraw_withdraw_amount)
    public EditText mEditTextAmount;
    @BindView(R.id.textView_new_withdraw_can_withdraw_remaining_amount)
    public TextView mTextViewRemainingAmount;
    @BindView(R.id.textView_new_withdraw_hint)
    public TextView mTextViewHint;
    @BindView(R.id.textView_new_withdraw_amount_received)
    public TextView mTextViewReceived;
    /**
     * Built on the first success and reused, so later successes show the same dialog again.
     */
    public Dialog mDialogWithdrawSuccess;
    /**
     * One runnable is reused across edits; each edit overwrites its amount, so a pending post
     * always carries the latest input.
     */
    public DelayedCalculateRunnable mCalculateRunnable;

    @BindView(R.id.textView_new_withdraw_withdraw_all)
    public TextView mTextViewWithdrawAll;
    @BindView(R.id.textView_new_withdraw_channel_management)
    public TextView mTextViewManagement;
    @BindView(R.id.textView_new_withdraw_do)
    public TextView mTextViewNewWithdrawDo;

    /**
     * Matches one or two digits, then one optional character of any kind and one to five digits,
     * then a percent sign; "12.5%" and "15%" both match, so the first percentage in the hint can
     * be colored.
     */
    public static final String PERCENT_REGEX = "(\\d{1,2}(.?\\d{1,5})%)";
    public static Pattern PERCENT_MORE = Pattern.compile(PERCENT_REGEX, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

    @Override
    public int initContentResId() {
        return R.layout.activity_new_withdraw;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new NewWithdrawPresenter();
        // The amount field stays disabled until onQueriedFee reports at least 100 hundredths.
        mPresenter.attachView(this, savedInstanceState);

        // 先不允许提现编辑
        mEditTextAmount.setEnabled(false);
    }

    @SuppressWarnings("constant")
    @Override
    public void initTitle() {
        // Both title buttons go through the shared click filter: the left one finishes through
        // NewWithdrawActivity$2, and the right one opens the records page through
        // NewWithdrawActivity$1.
        new TitleUtil(this)
                .setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back, new NewWithdrawActivity$2(this))
                .setTitle(0, R.string.withdraw)
                .setRightButton(0, R.string.withdraw_records, new NewWithdrawActivity$1(this));
    }

    @Override
    public void initViews() {
        String hintFirst = getString(R.string.withdraw_hint_one);
        String hintSecond = getString(R.string.withdraw_hint_two);
        // initViews also runs on every amount edit, which resets the hint to this text and drops
        // the note from onQueriedReceivedFee until the next fee result arrives.
        String hintFull = hintFirst + hintSecond + "。";
        SpannableStringBuilder spannable = new SpannableStringBuilder(hintFull);
        // Only the second part is red: with parts of 10 and 8 characters the span covers 10 to 18,
        // which leaves the final full stop uncolored.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)),
                hintFirst.length(), hintFirst.length() + hintSecond.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextViewHint.setText(spannable);
    }

    @OnTextChanged(R.id.editText_new_withdraw_withdraw_amount)
    public void withdrawAmountTextChanged(Editable editable) {
        String input = editable.toString();
        // Each setText re-enters this listener, so "007" becomes "07" and then "7"; a lone "0"
        // becomes empty.
        if (!TextUtils.isEmpty(input) && input.startsWith("0")) {
            // 清除开头的0
            mEditTextAmount.setText(input.substring(1, input.length()));
            return;
        }

        long balance = 0L;
        // The balance is the integer part of the shown text, so "123.45" gives 123. Text without a
        // dot after its first character, or text that fails to parse, leaves 0, and "0.80" also
        // stops at the check below.
        if(mTextViewRemainingAmount.length() > 0) {
            try {
                String remainingAmount = mTextViewRemainingAmount.getText().toString();
                int dotIndex = remainingAmount.indexOf('.');
                if(dotIndex > 0) {
                    balance = Long.parseLong(remainingAmount.substring(0, dotIndex));
                }
            } catch (Exception ignore) {
                // 可能不是数值
            }
        }
        if(balance <= 0) {
            // 余额未知或为零，直接返回
            return;
        }

        long amount = 0L;
        try {
            // Empty or non-numeric input, or a number too long for a long, leaves amount at 0.
            amount = Long.parseLong(input);
        } catch (NumberFormatException ignore) {
            // 可能不是数值
        }

        mPresenter.queryReceivedFee();
        initViews();

        validate(balance, amount);

        // Appending "00" turns whole units into hundredths, so "12" becomes "1200".
        if(mCalculateRunnable == null) {
            mCalculateRunnable = new DelayedCalculateRunnable(mPresenter, input + "00");
        } else {
            mCalculateRunnable.amount = input + "00";
        }
        // Removing the pending post first means only the last edit in a burst calculates: edits at
        // 0 and 300 ms give one calculateFee call at 800 ms.
        mHandlerMainThread.removeCallbacks(mCalculateRunnable);
        // Example with a balance of 120: an amount of 80 schedules the calculation, while 150 or 0
        // calls queryFee and blanks the received amount.
        if(amount > 0 && amount <= balance) {
            // 提现金额在有效范围内计算到账金额，否则清除到账金额
            mHandlerMainThread.postDelayed(mCalculateRunnable, 500);
        } else {
            mPresenter.queryFee();
            mTextViewReceived.setText("");
        }
    }

    @SuppressWarnings("constant")
    @OnTextChanged({R.id.textView_new_withdraw_collect_money_channel, R.id.textView_new_withdraw_can_withdraw_remaining_amount,
            R.id.textView_new_withdraw_amount_received})
    public void afterTextChanged() {
        String input = mEditTextAmount.getText().toString();

        long balance = 0L;
        if(mTextViewRemainingAmount.length() > 0) {
            try {
                String remainingAmount = mTextViewRemainingAmount.getText().toString();
                int dotIndex = remainingAmount.indexOf('.');
                if(dotIndex > 0) {
                    balance = Long.parseLong(remainingAmount.substring(0, dotIndex));
                }
            } catch (Exception ignore) {
            }
        }

        long amount = 0L;
        try {
            amount = Long.parseLong(input);
        } catch (NumberFormatException ignore) {
        }

        validate(balance, amount);
    }

    /**
     * Static, with fields only for the presenter and the amount, so a queued post holds no field
     * pointing at the activity.
     */
    public static class DelayedCalculateRunnable implements Runnable {
        public NewWithdrawContract.Presenter presenter;
        public String amount;
        public DelayedCalculateRunnable(NewWithdrawContract.Presenter presenter, String amount) {
            this.presenter = presenter;
            this.amount = amount;
        }

        @Override
        public void run() {
            presenter.calculateFee(amount);
        }
    }

    @SuppressWarnings("constant")
    @OnClick({R.id.textView_new_withdraw_withdraw_all, R.id.textView_new_withdraw_channel_management, R.id.textView_new_withdraw_do})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textView_new_withdraw_withdraw_all: {
                int withdrawAll = 0;
                try {
                    String unReal = mTextViewRemainingAmount.getText().toString();
                    // Takes the integer part of the balance, so "256.78" gives 256; setting it
                    // fires withdrawAmountTextChanged like a typed edit.
                    withdrawAll = Integer.parseInt(unReal.substring(0, unReal.indexOf('.')));
                } catch (NumberFormatException ignore) {
                    // 可能不是合法整数
                }

                if(withdrawAll > 0) {
                    String content = String.valueOf(withdrawAll);
                    mEditTextAmount.setText(content);
                    mEditTextAmount.setSelection(content.length());
                }
            }
            break;
            case R.id.textView_new_withdraw_channel_management: {
                startActivity(new Intent(this, PaymentManagementActivity.class));
            }
            break;
            case R.id.textView_new_withdraw_do: {
                // Sends the typed whole amount as hundredths, so "200" goes as "20000".
                mPresenter.withdraw( mEditTextAmount.getText().toString() + "00");
            }
            break;
            default:break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queried on every resume, so changes made on the payment management screen appear when
        // the user comes back.
        mPresenter.queryUser();
        mPresenter.queryAccount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DelayedCalculateRunnable runnable = mCalculateRunnable;
        if (runnable != null) {
            // 断开与presenter的引用
            runnable.presenter = null;
        }
        mCalculateRunnable = null;
    }

    @Override
    public void onQueriedFee(String fee) {
        if(!TextUtils.isEmpty(fee)) {
            DecimalFormat df = Constant.Format.moneyFormat;
            int amount;
            try {
                // The fee is in hundredths: "12345" shows as 123.45 through the shared money
                // format. Anything below 100, including an unparsable value read as 0, keeps the
                // amount field disabled.
                amount = Integer.parseInt(fee);
            } catch (NumberFormatException ignore) {
                amount = 0;
            }
            String formatFee = df.format(amount / 100d);
            if(amount < 100) {
                mEditTextAmount.setEnabled(false);
            } else {
                mEditTextAmount.setEnabled(true);
            }
            mTextViewRemainingAmount.setText(formatFee);
        } else {
            // An empty fee shows a zero balance, and that text change makes validate disable both
            // buttons.
            mTextViewRemainingAmount.setText("0.00");
            mEditTextAmount.setEnabled(false);
        }
    }

    @Override
    public void onQueriedReceivedFee(String fee, String note) {
        DecimalFormat df = Constant.Format.moneyFormat;
        int amount;
        try {
            amount = Integer.parseInt(fee);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        String formatReceivedFee = df.format(amount / 100d);
        mTextViewReceived.setText(formatReceivedFee);
        mTextViewReceived.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackSecond));

        String note1 = getString(R.string.withdraw_hint_one);
        String note2 = getString(R.string.withdraw_hint_two);

        // The note is appended as a second item after the two-part hint, so the spans computed
        // from note1 and note2 still line up.
        String noteFull = note1 + note2 + "。\n2." + note;
        SpannableStringBuilder spannableHighlights = new SpannableStringBuilder(noteFull);
        spannableHighlights.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)),
                note1.length(), note1.length() + note2.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        // Only a "%" after the note's first character starts the search. The regex runs over the
        // whole text, and only its first match is colored.
        if (note.indexOf("%") > 0) {
            Matcher m = PERCENT_MORE.matcher(noteFull);
            if (m.find()) {
                spannableHighlights.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)),
                        m.start(), m.end(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        mTextViewHint.setText(spannableHighlights);
    }

    @Override
    public void onQueriedReceivedFeeFail() {
        String content = "计算失败，请重新输入提现金额";
        mTextViewReceived.setText(content);
        mTextViewReceived.setTextColor(ContextCompat.getColor(this, R.color.red));
    }

    @Override
    public void onQueriedUser(UserEntity userEntity) {
        String payType = userEntity.getDefaultPayType();
        List<PayInfoEntity> payInfoList = userEntity.getPayTypeList();
        // 根据默认支付通道类型展示
        if (payType != null && !TextUtils.equals("-1", payType) && payInfoList != null && payInfoList.size() > 0) {
            // A payType of "-1", a null type, or a null or empty list counts as no channel. Type
            // "3" and type "2" set the channel name, and any other type keeps the old channel
            // text.
            if (payType.equals("3")) {
                // 支付宝
                mTextViewChannel.setText(R.string.ali);
            } else if (payType.equals("2")) {
                // 微信
                mTextViewChannel.setText(R.string.we_chat);
            }
            // If several entries share the default type, the id and name of the last one stay
            // shown.
            for (PayInfoEntity payInfoEntity : payInfoList) {
                if (TextUtils.equals(payInfoEntity.getPayType(), payType)) {
                    mTextViewAccount.setText(payInfoEntity.getPayId());
                    mTextViewUserName.setText(payInfoEntity.getPayName());
                }
            }
            mTextViewManagement.setText("去管理");
        } else {
            // 默认无：
            mTextViewManagement.setText("去设置");
            mTextViewChannel.setText("");
            mTextViewUserName.setText("");
            mTextViewAccount.setText("");
            // 清空输入内容
            mEditTextAmount.getText().clear();
        }
    }

    @Override
    public void onCalculation() {
        mTextViewReceived.setText("正在计算到账金额，请稍候…");
        // Shown in a lighter color until onQueriedReceivedFee or the failure callback replaces it.
        mTextViewReceived.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackThird));
    }

    /**
     * maxAmount is the balance in whole units. Example with 120: an amount of 150 disables submit
     * and shows the fail icon. An amount of 100 clears the icon and enables submit only if a
     * channel is shown, the field is not empty and the presenter reports the withdrawal as valid.
     * A balance of 0 disables both buttons.
     */
    private void validate(long maxAmount, long amount) {
        if(maxAmount > 0) {
            // 有余额可以提现
            mTextViewWithdrawAll.setEnabled(true);
            if (amount > maxAmount) {
                mTextViewNewWithdrawDo.setEnabled(false);
                // 提示
                mEditTextAmount.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(mAppContext, R.drawable.icon_verify_fail), null);
            } else {
                // 清除提示
                mEditTextAmount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                if (mTextViewChannel.length() > 0 && mEditTextAmount.length() > 0 && mPresenter.isWithdrawValid()) {
                    // 提现金额有效
                    mTextViewNewWithdrawDo.setEnabled(true);
                } else {
                    mTextViewNewWithdrawDo.setEnabled(false);
                }
            }
        } else {
            mTextViewWithdrawAll.setEnabled(false);
            mTextViewNewWithdrawDo.setEnabled(false);
        }
    }

    @SuppressWarnings("constant")
    @Override
    public void onWithdrawSucceed() {
        if (mDialogWithdrawSuccess == null) {
            mDialogWithdrawSuccess = DialogUtil.createDialog(this, R.layout.layout_dialog_alert, getString(R.string.withdraw_success_notice),
                    new NewWithdrawActivity$3(this));
        }
        // Skips show when the dialog is already up, so a repeated success does not show it twice.
        if (!mDialogWithdrawSuccess.isShowing()) {
            mDialogWithdrawSuccess.show();
        }
    }

    @Override
    public void onWithdrawLimit(String message) {
        // 超限提示
        mTextViewReceived.setText(message);
        mTextViewReceived.setTextColor(ContextCompat.getColor(this, R.color.red));
    }

}
