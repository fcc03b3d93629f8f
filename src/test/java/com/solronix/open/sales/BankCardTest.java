/*
 * Tests the receivables-management screens against a local test server: binding a bank card and
 * then changing it behind an SMS phone check, reporting an unreachable server, refusing mismatched
 * card numbers, and adding and unbinding an Alipay account. The file also holds the static helpers
 * that AccountTest imports (click, type, text, alipay and PHONE), so a change to them affects both
 * suites. SMS codes are read from the server's last code sent to PHONE, which login has already
 * set, and each flow reaches its next screen through Host.next after a tap.
 */
package com.solronix.open.sales;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solronix.open.sales.host.Host;
import com.solronix.open.sales.view.AddPaymentChannelActivity;
import com.solronix.open.sales.view.BindBankCardActivity;
import com.solronix.open.sales.view.BindBankCaredPhoneVerifyActivity;
import com.solronix.open.sales.view.PaymentManagementActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BankCardTest extends AppTestBase {
    /**
     * The app shows this number grouped 3-4-4, as 138 0013 8000.
     */
    static final String PHONE = "13800138000";

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** A user's tap: later than the click filter's interval, after the last tap's work has run. */
    static void click(View view) {
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        Host.idle();
        view.performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Login, the more tab, receivables management. */
    Activity payments() throws Exception {
        Activity home = login(PHONE);
        // The short idle lets the tab switch finish before the receivables entry is tapped.
        click(home, R.id.radioButton_home_activity_more);
        Host.idle(300);
        click(home, R.id.textView_home_tab_more_fragment_receivables_management);
        Activity payments = Host.next(3000);
        Host.idle(1000);
        return payments;
    }

    /** Taps the get-code button and waits (bounded) for the new code the server sends. */
    String code(Activity activity, int button) throws Exception {
        // before is the code that login received, so it is non-null. The loop ends when a
        // different code arrives or after ten seconds; on a timeout the old code is returned.
        String before = server.lastCode(PHONE);
        click(activity, button);
        for (long end = System.currentTimeMillis() + 10000; before.equals(server.lastCode(PHONE)) && System.currentTimeMillis() < end; ) {
            Host.idle(50);
        }
        Host.idle(300);
        return server.lastCode(PHONE);
    }

    /** From the bank tile (add or change) through the phone check to the bank-card form. */
    Activity bankCardForm(Activity payments, int tile) throws Exception {
        click(payments, tile);
        Activity verify = Host.next(3000);
        Host.idle(500);
        assertEquals(BindBankCaredPhoneVerifyActivity.class, verify.getClass());
        // The verify screen comes filled with the logged-in phone, grouped for display.
        assertEquals("138 0013 8000", text(verify, R.id.editText_bind_bank_card_phone_verify_phone));
        type(verify, R.id.editText_bind_bank_card_phone_verify_code, code(verify, R.id.button_bind_bank_card_phone_verify_get_code));
        click(verify, R.id.button_bind_bank_card_phone_verify_submit);
        Activity form = Host.next(3000);
        Host.idle(1000);
        assertEquals(BindBankCardActivity.class, form.getClass());
        return form;
    }

    /** Both card-number fields, then waits for the bank's name. */
    static void cardNumber(Activity form, String first, String second) throws Exception {
        type(form, R.id.editText_bind_bank_card_num, first);
        type(form, R.id.editText_bind_bank_card_num_sure, second);
        // The idle lets the reply of the bank-name lookup arrive before the form is read.
        Host.idle(1000);
    }

    @Test
    public void bindsThenChangesTheBankCardAfterThePhoneCheck() throws Exception {
        Activity payments = payments();
        assertTrue(Host.texts(payments).contains(payments.getString(R.string.add_bank_card)));
        Activity form = bankCardForm(payments, R.id.view_item_bank_channel_sub_background);
        cardNumber(form, "6222021234567890123", "6222021234567890123");
        assertEquals("中国工商银行", text(form, R.id.editText_bind_bank_card_bank_name));
        click(form, R.id.textView_bind_bank_card_city);
        // The city picker opens as a popup window; tapping its first child fills the field with
        // 北京市北京市.
        LinearLayout picker = (LinearLayout) shadowOf(Host.app()).getLatestPopupWindow().getContentView();
        picker.getChildAt(0).performClick();
        assertEquals("北京市北京市", text(form, R.id.textView_bind_bank_card_city));
        type(form, R.id.editText_bind_bank_card_id_num, "110101199001011234");
        type(form, R.id.editText_bind_bank_card_branch_name, "Chaoyang branch");
        type(form, R.id.editText_bind_bank_card_owner_name, "Zhang San");
        type(form, R.id.editText_bind_bank_card_phone, PHONE);
        click(form, R.id.button_bind_bank_card_submit);
        payments = Host.next(3000);
        Host.idle(1000);
        assertEquals(PaymentManagementActivity.class, payments.getClass());
        // Only the last four digits of 6222021234567890123 remain, after a fixed mask: ****0123.
        assertEquals("**** **** ****0123", text(payments, R.id.textView_item_bank_channel_account_number));
        assertEquals("中国工商银行", text(payments, R.id.textView_item_bank_channel_sub_title));

        // Changing it: the form comes filled with the bound card, and a new number replaces it.
        form = bankCardForm(payments, R.id.textView_item_bank_channel_unbind);
        // The branch typed at binding is back in the form, so the form was filled from the bound
        // card.
        assertEquals("Chaoyang branch", text(form, R.id.editText_bind_bank_card_branch_name));
        cardNumber(form, "6228481234567890", "6228481234567890");
        click(form, R.id.button_bind_bank_card_submit);
        payments = Host.next(3000);
        Host.idle(1000);
        assertEquals("**** **** ****7890", text(payments, R.id.textView_item_bank_channel_account_number));
        // The new number 6228481234567890 shows as ****7890, with its own bank name.
        assertEquals("中国农业银行", text(payments, R.id.textView_item_bank_channel_sub_title));
    }

    @Test
    public void bankInfoThatCannotBeFetchedIsReported() throws Exception {
        Activity home = login(PHONE);
        click(home, R.id.radioButton_home_activity_more);
        Host.idle(300);
        // The server address is switched to a closed port only after login, because login needs
        // the real server. The next request then fails to connect and the connect_exception toast
        // follows. The @After method clears the property again.
        System.setProperty("sales.server", "http://127.0.0.1:1");
        click(home, R.id.textView_home_tab_more_fragment_receivables_management);
        Host.next(3000);
        Host.idle(1000);
        assertEquals(home.getString(R.string.connect_exception), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mismatchedCardNumbersClearTheBankAndKeepSubmitOff() throws Exception {
        Activity form = bankCardForm(payments(), R.id.view_item_bank_channel_sub_background);
        // The two numbers differ only in their last digit, 3 against 4. That is enough for the
        // not-same toast, an empty bank name and submit staying off.
        cardNumber(form, "6222021234567890123", "6222021234567890124");
        assertEquals(form.getString(R.string.bank_num_not_same), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.editText_bind_bank_card_bank_name));
        assertFalse(form.findViewById(R.id.button_bind_bank_card_submit).isEnabled());
    }

    @Test
    public void addsAnAlipayAccountWithTheSmsCode() throws Exception {
        Activity payments = payments();
        click(payments, R.id.view_item_payment_channel_sub_background);
        Activity add = Host.next(3000);
        assertEquals(AddPaymentChannelActivity.class, add.getClass());
        type(add, R.id.editText_add_payment_channel_name, "Zhang San");
        type(add, R.id.editText_add_payment_channel_account, "zhangsan@example.com");
        // The name and account are typed before the code is requested, and the code helper waits
        // for a code other than the one from login.
        type(add, R.id.editText_add_payment_channel_auth_code, code(add, R.id.button_add_payment_channel_get_auth_code));
        click(add, R.id.button_add_payment_channel_submit);
        Host.idle(1000);
        assertTrue(add.isFinishing());
        // Robolectric does not deliver a finished activity's result by itself, so the result that
        // add set is handed to payments against the request payments started.
        shadowOf(payments).receiveResult(shadowOf(payments).getNextStartedActivityForResult().intent,
                shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Host.idle(1000);
        // Masking traced: zhangsan keeps its first two letters and hides the other six. Zhang San,
        // nine characters, keeps its first and last with seven stars between.
        assertEquals("zh******@example.com", text(payments, R.id.textView_item_payment_channel_account_number));
        assertEquals("Z*******n", text(payments, R.id.textView_item_payment_channel_account_name));
        // The new channel becomes the default, with the same payType 3 that alipay() seeds.
        assertEquals("3", server.store.findOrCreate(PHONE).defaultPayType);
    }

    /** An Alipay account bound on the server before login. */
    static void alipay(Store.User user) {
        // Builds the channel as the server holds it, and sets the user's default pay type to the
        // same payType.
        JsonObject channel = new JsonObject();
        channel.addProperty("payType", "3");
        channel.addProperty("payId", "zhangsan@example.com");
        channel.addProperty("payName", "Zhang San");
        user.payInfoList.add(channel);
        user.defaultPayType = "3";
    }

    @Test
    public void unbindsTheAlipayAccount() throws Exception {
        Store.User user = server.store.findOrCreate(PHONE);
        alipay(user);
        Activity payments = payments();
        assertEquals("Z*******n", text(payments, R.id.textView_item_payment_channel_account_name));
        // Unbinding asks first; the confirm button of the newest dialog carries it out.
        click(payments, R.id.textView_item_payment_channel_unbind);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm));
        Host.idle(1000);
        assertTrue(Host.texts(payments).contains(payments.getString(R.string.add_payment_channel)));
        assertEquals(0, user.payInfoList.size());
        // With no channels left, the server's default pay type is -1.
        assertEquals("-1", user.defaultPayType);
    }
}
