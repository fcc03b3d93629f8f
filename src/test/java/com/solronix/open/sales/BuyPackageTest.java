/*
 * Tests the package purchase flow: the priced purchase form with its field checks and signature
 * dialog, paying through the Alipay SDK's test hooks, the result screen, and the dialog a
 * returning buyer sees. PayTask's static result status and lastOrderInfo are shared between the
 * app and these tests, and the @After method resets both so that one test's paid result does not
 * carry into the next. A payment counts as arrived only once the server receives the notify
 * request the test posts itself. That request is what separates the success test from the one that
 * expects failure.
 */
package com.solronix.open.sales;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.host.Host;
import com.solronix.open.sales.view.BuyPackageActivity;
import com.solronix.open.sales.view.BuyPackageResultActivity;
import com.solronix.open.sales.view.HomeActivity;
import com.solronix.open.sales.view.MerchantDetailActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.Store;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuyPackageTest extends AppTestBase {

    @After
    public void unpaid() {
        // 6001 is the status the unpaid test runs under, where the order closes without payment;
        // clearing lastOrderInfo leaves no order string behind from this test.
        PayTask.setResultStatusForTest("6001");
        PayTask.lastOrderInfo = null;
    }

    private static void tap(View view) throws InterruptedException {
        // Unlike BankCardTest.click, this idles after the tap rather than before, so the first 100
        // ms of the tap's work has run when it returns.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        view.performClick();
        Host.idle(100);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Logs in and taps the main tab's "join": the purchase screen with its price loaded. */
    private Activity open() throws Exception {
        Activity home = login("13800138000");
        tap(home.findViewById(R.id.textView_main_join));
        Activity buy = Host.next(3000);
        assertEquals(BuyPackageActivity.class, buy.getClass());
        Host.idle(500);
        return buy;
    }

    /** Fills the personal form, picks the first city and signs. */
    private static void fill(Activity buy) throws Exception {
        type(buy, R.id.editText_new_buy_package_user_name, "ZhangSan");
        type(buy, R.id.editText_new_buy_package_address_detail, "No1Street");
        type(buy, R.id.editText_merchant_info_name, "ZhangSan");
        type(buy, R.id.editText_merchant_info_id_number, "110101199001011234");
        // The address picker opens as a popup; tapping its first child picks the first city.
        tap(buy.findViewById(R.id.textView_new_buy_package_user_address));
        ViewGroup picker = (ViewGroup) shadowOf(Host.app()).getLatestPopupWindow().getContentView();
        tap(picker.getChildAt(0));
        // Ticking the agreement box opens the signature dialog.
        tap(buy.findViewById(R.id.checkBox_merchant_info));
        Dialog sign = ShadowDialog.getLatestDialog();
        View pad = sign.findViewById(R.id.signatureView_dialog_signature);
        // A down event and a move event draw a stroke, giving the pad a signature to save; confirm
        // then hides the dialog and shows the signature image.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 30, 0));
        tap(sign.findViewById(R.id.button_dialog_confirm));
        assertFalse(sign.isShowing());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.imageView_merchant_info_sign).getVisibility());
    }

    @Test
    public void unpaidOrderIsClosedAndTheScreenStays() throws Exception {
        Activity buy = open();
        // These are the loaded prices: 199.00 to pay against 299.00 original. The login phone
        // appears grouped 3-4-4.
        assertEquals("￥199.00", ((TextView) buy.findViewById(R.id.textView_new_buy_package_pay_amount)).getText().toString());
        assertEquals("￥299.00", ((TextView) buy.findViewById(R.id.textView_new_buy_package_original_amount)).getText().toString());
        assertEquals("138 0013 8000", ((TextView) buy.findViewById(R.id.editText_new_buy_package_user_phone)).getText().toString());
        fill(buy);
        assertTrue(buy.findViewById(R.id.textView_new_buy_package_pay).isEnabled());
        tap(buy.findViewById(R.id.textView_new_buy_package_pay));
        Host.idle(1500);
        // The order string given to PayTask carries the 199.00 price. Under the 6001 result the
        // order is closed and no new screen opens within 300 ms.
        assertTrue(PayTask.lastOrderInfo.contains("total_amount=199.00"));
        assertEquals(Host.app().getString(R.string.order_closed), ShadowToast.getTextOfLatestToast());
        assertNull(Host.next(300));
        assertFalse(buy.isFinishing());
        // The server user stays at status 1; the paid test below sees status 2.
        assertEquals("1", server.store.findOrCreate("13800138000").status);
    }

    @Test
    public void paidOrderOpensTheResultWithTheInviteCode() throws Exception {
        Activity buy = open();
        fill(buy);
        // 9000 is the result status under which the app treats the payment as made.
        PayTask.setResultStatusForTest("9000");
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        // Clicked without tap's idle: the loop below idles and sleeps until the pay call has
        // recorded its order string, for up to three seconds.
        buy.findViewById(R.id.textView_new_buy_package_pay).performClick();
        // Alipay tells the server of the payment (its notice on the paid order string).
        for (long end = System.currentTimeMillis() + 3000; PayTask.lastOrderInfo == null && System.currentTimeMillis() < end; ) {
            Host.idle();
            Thread.sleep(20);
        }
        // Posts the order string to the server's notify endpoint as the payment notice. Without it
        // the server has not seen the payment, as in the failure test below.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/xocs/c/model/notify")
                .post(RequestBody.create(null, PayTask.lastOrderInfo)).build()).execute().close();
        Activity result = Host.next(3000);
        assertEquals(BuyPackageResultActivity.class, result.getClass());
        Store.User user = server.store.findOrCreate("13800138000");
        assertEquals(Host.app().getString(R.string.buy_package_succeed), text(result, R.id.textView_buy_package_result_state));
        assertEquals(user.inviteCode, text(result, R.id.textView_buy_package_result_invite_code));
        // The order string starts with out_trade_no set to the order id on the result screen, so
        // the paid order is the one shown.
        assertTrue(PayTask.lastOrderInfo.startsWith("out_trade_no=" + text(result, R.id.textView_buy_package_result_order_id) + "&"));
        assertNotNull(((ImageView) result.findViewById(R.id.imageView_buy_package_result_qr_code)).getDrawable());
        // The server now has status 2 and the form's name as companyName, and the invite code is
        // also saved in the local user database.
        assertEquals("2", user.status);
        assertEquals("ZhangSan", user.merchantInfo.get("companyName").getAsString());
        assertEquals(user.inviteCode, CommDbSource.getInstance(Host.app()).getUser().getInviteCode());
    }

    @Test
    public void payStaysOffUntilTheFormPassesItsChecks() throws Exception {
        Activity buy = open();
        View pay = buy.findViewById(R.id.textView_new_buy_package_pay);
        fill(buy);
        // Five digits fail the zip check: pay goes off, and an error drawable appears at index 2
        // of the compound drawables, the end side. Six digits pass.
        type(buy, R.id.editText_new_buy_package_zip_code, "10000");
        assertFalse(pay.isEnabled());
        assertNotNull(((TextView) buy.findViewById(R.id.editText_new_buy_package_zip_code)).getCompoundDrawables()[2]);
        type(buy, R.id.editText_new_buy_package_zip_code, "100000");
        assertTrue(pay.isEnabled());
        // The enterprise form needs its own three fields.
        ((Spinner) buy.findViewById(R.id.spinner_merchant_info)).setSelection(1);
        Host.idle(100);
        assertFalse(pay.isEnabled());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.layout_merchant_info_enterprise).getVisibility());
        type(buy, R.id.editText_merchant_info_store_name, "ZhangShop");
        type(buy, R.id.editText_merchant_info_contact_name, "ZhangSan");
        assertFalse(pay.isEnabled());
        // Pay comes back on only with the third field, the license number.
        type(buy, R.id.editText_merchant_info_license_number, "91110000");
        assertTrue(pay.isEnabled());
        // A cleared signature cannot be saved; cancelling it takes back the agreement.
        tap(buy.findViewById(R.id.imageView_merchant_info_sign));
        Dialog sign = ShadowDialog.getLatestDialog();
        // Clear empties the pad, so confirm is refused with a toast and the dialog stays open.
        tap(sign.findViewById(R.id.button_dialog_signature_clear));
        tap(sign.findViewById(R.id.button_dialog_confirm));
        assertEquals(Host.app().getString(R.string.you_have_not_written_your_signature_yet), ShadowToast.getTextOfLatestToast());
        assertTrue(sign.isShowing());
        // Cancel unticks the agreement box, and pay goes off with it.
        tap(sign.findViewById(R.id.button_dialog_cancel));
        assertFalse(((CheckBox) buy.findViewById(R.id.checkBox_merchant_info)).isChecked());
        assertFalse(pay.isEnabled());
        tap(buy.findViewById(R.id.textView_merchant_info_agreement));
        // The agreement link opens a screen whose intent carries the agreement url in extra_url.
        assertEquals("https://agreement.example:443/joinAgreement.html", Host.next(3000).getIntent().getStringExtra("extra_url"));
    }

    @Test
    public void aPaymentTheServerHasNotSeenFailsAndThenShowsInProgress() throws Exception {
        Activity buy = open();
        fill(buy);
        PayTask.setResultStatusForTest("9000");
        // With 9000 but no notify posted, the result screen reports failure with the server's
        // description.
        tap(buy.findViewById(R.id.textView_new_buy_package_pay));
        Activity result = Host.next(3000);
        assertEquals(Host.app().getString(R.string.buy_package_failed), text(result, R.id.textView_buy_package_result_state));
        assertEquals("The payment has not arrived yet", text(result, R.id.textView_buy_package_result_desc));
        tap(result.findViewById(R.id.button_buy_package_result_done));
        Activity home = Host.next(3000);
        // Joining again now shows a dialog at once; confirming it returns home and finishes the
        // purchase screen.
        tap(home.findViewById(R.id.textView_main_join));
        buy = Host.next(3000);
        Host.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.button_dialog_confirm));
        assertEquals(HomeActivity.class, Host.next(3000).getClass());
        assertTrue(buy.isFinishing());
    }

    @Test
    public void aMerchantIsAskedBeforeBuyingAgain() throws Exception {
        Activity home = login("13800138000");
        // Status 2 is set after login and before join. With it, the purchase screen asks before
        // buying again, and confirming finishes that screen.
        server.store.findOrCreate("13800138000").status = "2";
        tap(home.findViewById(R.id.textView_main_join));
        Activity buy = Host.next(3000);
        Host.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Host.app().getString(R.string.are_you_sure_you_want_to_buy_again),
                ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        tap(dialog.findViewById(R.id.button_dialog_confirm));
        assertTrue(buy.isFinishing());
    }

    @Test
    public void merchantDetailShowsTheMerchantInfoOfTheMoreTab() throws Exception {
        Activity home = login("13800138000");
        tap(home.findViewById(R.id.radioButton_home_activity_more));
        tap(home.findViewById(R.id.textView_home_tab_more_fragment_merchant_detail));
        Activity detail = Host.next(3000);
        assertEquals(MerchantDetailActivity.class, detail.getClass());
        // Name, id and type come from the server's record for this user; type 2 in the tests above
        // is not involved here.
        assertEquals("User 8000", text(detail, R.id.textView_merchant_detail_name));
        assertEquals("M10000001", text(detail, R.id.textView_merchant_detail_id));
        assertEquals(Host.app().getString(R.string.company), text(detail, R.id.textView_merchant_detail_type));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
