/*
 * Drives the account screens end to end against a local test server: withdrawing commission to a
 * bound Alipay account, refusing amounts over the balance or the monthly limit, the deposit refund
 * status, and the month-grouped ledger. Each test seeds the server's user, ledger and limits
 * through server.store, logs in through the app, opens a screen and reads its views back. Amounts
 * go into the store in cents and appear in yuan, so 60000 shows as 600.00. The click, type, text
 * and alipay helpers come from BankCardTest, so taps here pass the same click filter.
 */
package com.solronix.open.sales;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solronix.open.sales.host.Host;
import com.solronix.open.sales.view.AccountConsumptionDetailsActivity;
import com.solronix.open.sales.view.CashDepositActivity;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.NewWithdrawActivity;
import com.solronix.open.sales.view.PaymentManagementActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import server.Payments;
import server.Store;

import static com.solronix.open.sales.BankCardTest.PHONE;
import static com.solronix.open.sales.BankCardTest.alipay;
import static com.solronix.open.sales.BankCardTest.click;
import static com.solronix.open.sales.BankCardTest.text;
import static com.solronix.open.sales.BankCardTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /** A user with an Alipay account and 600 yuan of commission, logged in, on the withdraw screen. */
    Activity withdraw(Store.User user) throws Exception {
        // Order matters: the account and the commission are in the store before login and before
        // the screen starts, and the assertions on its first load expect both.
        alipay(user);
        server.store.post(user, "1", 60000, "Commission", "13900001111");
        login(PHONE);
        // Started directly by intent rather than through the home screen; the one-second idle lets
        // its first server replies arrive before any view is read.
        Activity withdraw = Host.start(new Intent(Host.app(), NewWithdrawActivity.class));
        Host.idle(1000);
        return withdraw;
    }

    /** Types a whole-yuan amount and lets the debounced fee calculation run. */
    static void amount(Activity withdraw, String yuan) throws Exception {
        type(withdraw, R.id.editText_new_withdraw_withdraw_amount, yuan);
        // The text change leaves the calculation pending on the main looper; advancing that looper
        // 600 ms brings it due, and the idle after it lets the reply be shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Host.idle(1000);
    }

    @Test
    public void withdrawsToTheAlipayAccount() throws Exception {
        Store.User user = server.store.findOrCreate(PHONE);
        Activity withdraw = withdraw(user);
        // The seeded 60000 cents show as 600.00 withdrawable.
        assertEquals("600.00", text(withdraw, R.id.textView_new_withdraw_can_withdraw_remaining_amount));
        assertEquals(withdraw.getString(R.string.ali), text(withdraw, R.id.textView_new_withdraw_collect_money_channel));
        assertEquals("zhangsan@example.com", text(withdraw, R.id.textView_new_withdraw_collect_money_account));
        click(withdraw.findViewById(R.id.textView_common_title_right));
        assertEquals(CommonWebActivity.class, Host.next(3000).getClass());
        click(withdraw, R.id.textView_new_withdraw_channel_management);
        assertEquals(PaymentManagementActivity.class, Host.next(3000).getClass());
        // Withdraw-all fills the field with the whole balance in whole yuan, 600, with no
        // decimals.
        click(withdraw, R.id.textView_new_withdraw_withdraw_all);
        assertEquals("600", text(withdraw, R.id.editText_new_withdraw_withdraw_amount));
        amount(withdraw, "50");
        // Fee traced: 50 × 0.6% = 0.30, so 50 − 0.30 = 49.70 is received, and the hint names the
        // same 0.6% rate.
        assertEquals("49.70", text(withdraw, R.id.textView_new_withdraw_amount_received));
        assertTrue(text(withdraw, R.id.textView_new_withdraw_hint).contains("0.6%"));
        click(withdraw, R.id.textView_new_withdraw_do);
        Host.idle(1000);
        // Index 1 is the entry booked after the seeded commission. Its fee field holds the typed
        // 50 yuan in cents (5000), not the 0.30 charge, and its type 0 sets it apart from the
        // commission's type 1.
        JsonObject booked = user.ledger.get(1);
        assertEquals("0", booked.get("type").getAsString());
        assertEquals("5000", booked.get("fee").getAsString());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(withdraw.getString(R.string.withdraw_success_notice),
                ((TextView) done.findViewById(R.id.tv_dialog_content)).getText().toString());
        click(done.findViewById(R.id.button_dialog_confirm));
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void amountsAboveTheBalanceOrTheMonthlyLimitAreRefused() throws Exception {
        Store.User user = server.store.findOrCreate(PHONE);
        // The limit is in cents: 10000 is 100 yuan, below the 200 typed later.
        user.withdrawLimit = "10000";
        Activity withdraw = withdraw(user);
        // 700 is over the 600.00 balance, so submit is off and no received amount is shown.
        amount(withdraw, "700");
        assertFalse(withdraw.findViewById(R.id.textView_new_withdraw_do).isEnabled());
        assertEquals("", text(withdraw, R.id.textView_new_withdraw_amount_received));
        // 200 is within the balance but over the 100-yuan limit, so the received field shows a
        // message naming ¥100.00 and submit stays off.
        amount(withdraw, "200");
        assertTrue(text(withdraw, R.id.textView_new_withdraw_amount_received).contains("¥100.00"));
        assertFalse(withdraw.findViewById(R.id.textView_new_withdraw_do).isEnabled());
    }

    /** The account tab's deposit detail. */
    static Activity deposit(Activity home) throws Exception {
        click(home, R.id.radioButton_home_activity_account);
        Host.idle(300);
        click(home, R.id.button_account_item_deposit_detail);
        // Each call opens a new deposit screen, so the test reopens it to see each change on the
        // server.
        Activity deposit = Host.next(3000);
        Host.idle(1000);
        assertEquals(CashDepositActivity.class, deposit.getClass());
        return deposit;
    }

    @Test
    public void theDepositIsRefundedOnceTheCommissionReachesTheThreshold() throws Exception {
        Store.User user = server.store.findOrCreate(PHONE);
        Activity home = login(PHONE);
        Activity deposit = deposit(home);
        assertEquals("138 0013 8000", text(deposit, R.id.textView_cash_deposit_account));
        assertEquals("199.00元", text(deposit, R.id.textView_cash_deposit_money));
        // With no commission, the status names the 500.00 threshold, no time is shown, and
        // refundDeposit declines.
        assertEquals("未达量¥500.00", text(deposit, R.id.textView_cash_deposit_current_status));
        assertEquals("--", text(deposit, R.id.textView_cash_deposit_satisfy_time));
        assertFalse(Payments.refundDeposit(server.store, user));

        // 50000 cents, exactly 500.00, meets the threshold, and this entry's createTime is shown
        // as the time it was met.
        JsonObject met = server.store.post(user, "1", 50000, "Commission", "13900001111");
        deposit = deposit(home);
        assertEquals("已达量未退款", text(deposit, R.id.textView_cash_deposit_current_status));
        assertEquals(met.get("createTime").getAsString(), text(deposit, R.id.textView_cash_deposit_satisfy_time));

        // The refund now succeeds and books the entry at index 1, whose sysOrderId the screen
        // shows as the pay order.
        assertTrue(Payments.refundDeposit(server.store, user));
        deposit = deposit(home);
        assertEquals("已达量已退款", text(deposit, R.id.textView_cash_deposit_current_status));
        assertEquals(user.ledger.get(1).get("sysOrderId").getAsString(), text(deposit, R.id.textView_cash_deposit_pay_order));
    }

    @Test
    public void eachMonthGroupLoadsThatMonthsEntries() throws Exception {
        Store.User user = server.store.findOrCreate(PHONE);
        server.store.post(user, "1", 1234, "Commission", "13900001111");
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Back-dates the withdrawal by overwriting createTime on the entry that post returns.
        // Calendar.add clamps the day, so on 31 March the date becomes 28 or 29 February, still
        // the previous month.
        server.store.post(user, "0", 5000, "Withdrawal", PHONE)
                .addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastMonth.getTime()));
        login(PHONE);
        Activity details = Host.start(new Intent(Host.app(), AccountConsumptionDetailsActivity.class));
        Host.idle(1000);
        ExpandableListView list = details.findViewById(R.id.recyclerView_account_consumption_details);
        // Six month groups are listed though only two months have entries, and this month's 12.34
        // (1234 cents) is already visible.
        assertEquals(6, list.getExpandableListAdapter().getGroupCount());
        List<String> texts = Host.texts(details);
        assertTrue(texts.toString(), texts.contains(details.getString(R.string.this_month)) && texts.contains("12.34"));

        // Expanding last month's group collapses group 0 and shows only that month's entries: 5000
        // cents as 50.00, and this month's 12.34 is gone.
        list.expandGroup(1);
        Host.idle(1000);
        texts = Host.texts(details);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(texts.toString(), texts.contains("50.00") && texts.contains("Withdrawal") && !texts.contains("12.34"));
    }

    @Test
    public void aLargeEntryShowsItsExactCents() throws Exception {
        Store.User user = server.store.findOrCreate(PHONE);
        // 13107201 cents must show as 131072.01. Near 131072 the step between floats is 1/64, so
        // as a float the amount would be 131072.015625 and would show as 131072.02.
        server.store.post(user, "1", 13107201, "Commission", "13900001111");
        login(PHONE);
        Activity details = Host.start(new Intent(Host.app(), AccountConsumptionDetailsActivity.class));
        Host.idle(1000);
        List<String> texts = Host.texts(details);
        assertTrue(texts.toString(), texts.contains("131072.01"));
    }
}
