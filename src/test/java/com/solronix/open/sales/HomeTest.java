/*
 * Robolectric tests of HomeActivity's tabs against the fake server. Each test sets the server's
 * user and account data first, then logs in through home(status), taps views and checks the texts,
 * dialogs and screens that result. tap moves the clock a second forward, clicks and waits 600 ms.
 * open and webUrlOf capture the screen the tap opens, and webUrlOf also reads the URL of a
 * CommonWebActivity. Several tests change server data while a tab is showing, to check that the
 * app asks the server again instead of reusing what it loaded at login.
 */
package com.solronix.open.sales;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hwangjr.rxbus.RxBus;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.bus.BusEventMessageReceiveEntity;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.host.Host;
import com.solronix.open.sales.view.AboutActivity;
import com.solronix.open.sales.view.BuyPackageActivity;
import com.solronix.open.sales.view.CashDepositActivity;
import com.solronix.open.sales.view.ChangePSWActivity;
import com.solronix.open.sales.view.ChangePhoneNumActivity;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.MerchantDetailActivity;
import com.solronix.open.sales.view.MessageCenterActivity;
import com.solronix.open.sales.view.PaymentManagementActivity;
import com.solronix.open.sales.view.SetPSWActivity;
import com.solronix.open.sales.view.ShareActivity;
import com.solronix.open.sales.view.StaffManagementActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.Home;
import server.Payments;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {
    private static final String PHONE = "13800138000";

    /** Logs in a user the server holds with this status; returns HomeActivity on its main tab. */
    private Activity home(String status) throws Exception {
        // The status is stored on the server before login, so the session starts with it.
        user().status = status;
        Activity home = login(PHONE);
        Host.idle(800);
        return home;
    }

    /** Lets the last opened screen's replies land before the server stops, not in the next test. */
    @After
    public void settle() throws InterruptedException {
        // One second for replies still in flight to land while the server is up, so they do not
        // arrive during the next test.
        Host.idle(1000);
    }

    private Store.User user() {
        // The same user object that login uses, so changes made here reach the app through the
        // server.
        return server.store.findOrCreate(PHONE);
    }

    private static void tap(Activity activity, int id) throws InterruptedException {
        // Moves the clock a second ahead of the previous tap before clicking, then waits 600 ms
        // for what the click starts.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        activity.findViewById(id).performClick();
        Host.idle(600);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String webUrl(Activity web) {
        // Checks the class first, so a URL can only come from a CommonWebActivity; any other
        // screen fails the test here.
        assertEquals(CommonWebActivity.class, web.getClass());
        return web.getIntent().getStringExtra("extra_url");
    }

    /** Taps id and returns the screen it opens. */
    private static Activity open(Activity activity, int id) throws Exception {
        tap(activity, id);
        return Host.next(3000);
    }

    /** Taps id, closes the web screen it opens and returns that screen's URL. */
    private static String webUrlOf(Activity activity, int id) throws Exception {
        Activity web = open(activity, id);
        // The web screen is finished so the next tap starts from the screen that opened it.
        web.finish();
        return webUrl(web);
    }

    private static String decodeQr(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Copies the whole image row by row (stride = width) into ARGB ints. ZXing then binarises
        // them and decodes the QR code; it throws if no code is found.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void mainTabShowsTheServersBannersAndWelfareAndABannerOpensItsPage() throws Exception {
        // Inserted at index 0 so it is the pager's first page, the one clicked below.
        server.home.banners.add(0, new Home.Banner("Autumn", "https://portal.example:443/autumn.png", "https://portal.example:443/autumn.html"));
        // The amount is in cents: 12345 is shown as "123.45".
        server.home.account(user()).welfare = 12345;
        Activity home = home("2");
        assertEquals("123.45", text(home, R.id.textView_main_donate_balance));
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner_main_banner)).getChildAt(0);
        // The added banner plus those the server already holds make three pages.
        assertEquals(3, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        assertEquals("https://portal.example:443/autumn.html", webUrl(Host.next(3000)));
    }

    @Test
    public void unreadDotShowsWhileAMessageIsUnread() throws Exception {
        Activity home = home("2");
        assertEquals(View.GONE, home.findViewById(R.id.view_main_app_notice_unread).getVisibility());
        MessageEntity message = new MessageEntity();
        message.msgId = "m1";
        message.msgType = "200";
        message.unread = true;
        // The unread type-200 message is saved in the local database first. The bus event posted
        // after it makes Home check again and show the dot.
        CommDbSource.requireInstance().saveMessages(Collections.singletonList(message), false);
        RxBus.get().post(new BusEventMessageReceiveEntity("200"));
        Host.idle(500);
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_main_app_notice_unread).getVisibility());
    }

    @Test
    public void joinMoneyGuideAndNoticesOpenTheirScreens() throws Exception {
        Activity home = home("2");
        assertEquals("https://portal.example:443/pages/order/buyDevice.html", webUrlOf(home, R.id.textView_main_join));
        assertEquals("https://portal.example:443/zhuanqiangonglue.html", webUrlOf(home, R.id.textView_main_make_money_raiders));
        assertEquals(MessageCenterActivity.class, open(home, R.id.textView_main_app_notice).getClass());
    }

    @Test
    public void aUserWhoHasNotJoinedIsSentToThePackagePurchase() throws Exception {
        Activity home = home("1");
        // With status "1" Join opens the package purchase instead of a web page.
        assertEquals(BuyPackageActivity.class, open(home, R.id.textView_main_join).getClass());
        // Share asks the user to join first; the dialog's button opens the purchase too.
        tap(home, R.id.textView_main_share);
        // Share shows a dialog instead of a screen; its confirm button closes it and opens the
        // purchase.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        dialog.findViewById(R.id.button_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(BuyPackageActivity.class, Host.next(3000).getClass());
    }

    @Test
    public void materialsUnderReviewShowTheReviewDialogInsteadOfSharing() throws Exception {
        Activity home = home("2");
        // The merchant's additional materials are stored as under review.
        CommDbSource.requireInstance().updateUserField("additional_status", "4");
        tap(home, R.id.textView_main_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.dialog_account_under_review), ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        dialog.findViewById(R.id.button_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Confirming the review dialog only closes it; no screen opens.
        assertNull(Host.next(500));
    }

    @Test
    public void myInviteCodeShowsTheInviteLinkAsAQrCode() throws Exception {
        Activity home = home("2");
        tap(home, R.id.textView_main_my_invite_code);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(user().inviteCode, ((TextView) dialog.findViewById(R.id.textView_my_qr_code_dialog_invite_code)).getText().toString());
        // The QR code holds the share link with this user's invite code as its query parameter.
        assertEquals("https://share.example:443/app/share.html?inviteCode=" + user().inviteCode,
                decodeQr((ImageView) dialog.findViewById(R.id.imageView_my_qr_code_dialog_qr_code)));
    }

    @Test
    public void shareFollowsTheServersSpreadAuthority() throws Exception {
        Activity home = home("2");
        // The flag changes on the server without a new login, so the outcome of the tap shows that
        // Share asks the server each time.
        server.home.account(user()).mayShare = false;
        tap(home, R.id.textView_main_share);
        assertEquals(home.getString(R.string.no_share_permission), ShadowToast.getTextOfLatestToast());
        // With sharing refused, a toast shows and no screen opens.
        assertNull(Host.next(300));
        server.home.account(user()).mayShare = true;
        assertEquals(ShareActivity.class, open(home, R.id.textView_main_share).getClass());
    }

    @Test
    public void shareScreenShowsTheCodeAndSharesItFourWays() throws Exception {
        Activity share = open(home("2"), R.id.textView_main_share);
        // One second for the share screen to load the code and draw the QR image.
        Host.idle(1000);
        assertEquals(user().inviteCode, text(share, R.id.textView_share_invite_code));
        // The code is laid out beside its label, wide enough for its text.
        TextView code = share.findViewById(R.id.textView_share_invite_code);
        // The code's view is at least as wide as the measured text and ends inside its parent, so
        // the code is not cut off.
        assertTrue(code.getWidth() >= code.getPaint().measureText(user().inviteCode));
        assertTrue(code.getRight() <= ((View) code.getParent()).getWidth());
        String link = "https://share.example:443/app/share.html?inviteCode=" + user().inviteCode;
        assertEquals(link, decodeQr((ImageView) share.findViewById(R.id.imageView_share_qr_code)));
        tap(share, R.id.ll_share_wechat);
        // The last share request recorded by OnekeyShare; each tap replaces it.
        assertEquals(Wechat.NAME, OnekeyShare.lastShare.platform);
        assertEquals(link, OnekeyShare.lastShare.url);
        tap(share, R.id.ll_share_circle);
        assertEquals(WechatMoments.NAME, OnekeyShare.lastShare.platform);
        tap(share, R.id.ll_share_sms);
        // SMS starts an ACTION_SENDTO intent to "smsto:" with no recipient, and the body ends with
        // the link.
        Intent sms = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith(link));
        tap(share, R.id.ll_share_copy);
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the share link alone on the clipboard.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copy checks the share permission again, so turning it off on the server now gives the
        // toast even on the open screen.
        server.home.account(user()).mayShare = false;
        tap(share, R.id.ll_share_copy);
        assertEquals(share.getString(R.string.no_share_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interpersonalTabCountsTheUsersMembersAndCards() throws Exception {
        // The user invites direct (status "2") and guest (status left as created), and direct
        // invites below (status "3"); the tab's first and second rows count these two levels.
        Store.User direct = server.store.findOrCreate("13900000001"), guest = server.store.findOrCreate("13900000002"),
                below = server.store.findOrCreate("13900000003");
        direct.status = "2";
        below.status = "3";
        server.home.invite(user(), direct);
        server.home.invite(user(), guest);
        server.home.invite(direct, below);
        // 3 valid and 2 other cards on the account; the valid count is shown as "3/10".
        server.home.account(user()).validCards = 3;
        server.home.account(user()).invalidCards = 2;
        Activity home = home("2");
        tap(home, R.id.radioButton_home_activity_interpersonal);
        assertEquals("1", text(home, R.id.textView_interpersonal_item_one_guest_count));
        assertEquals("1", text(home, R.id.textView_interpersonal_item_one_business_account_count));
        assertEquals("0", text(home, R.id.textView_interpersonal_item_one_popularize_count));
        assertEquals("1", text(home, R.id.textView_interpersonal_item_two_popularize_count));
        assertEquals("1", text(home, R.id.textView_interpersonal_item_two_business_account_count));
        assertEquals("3/10", text(home, R.id.textView_interpersonal_item_third_valid_card_count));
        assertEquals("2", text(home, R.id.textView_interpersonal_item_third_other_card_count));
        assertEquals("https://sales.example:443/ddweb/2020061800/pages/xiniu/account/directPushList.sdkxingniu.html",
                webUrlOf(home, R.id.textView_interpersonal_see_detail));
    }

    @Test
    public void accountTabShowsTheAccountAndOpensItsDetails() throws Exception {
        // Amounts are in cents: 150000 in and 147950 out leave 2050. The shown 219.50 and 1699.00
        // are these figures plus the 199.00 deposit refunded below.
        server.store.post(user(), "1", 150000, "Commission", PHONE);
        server.store.post(user(), "0", 147950, "Withdrawal", PHONE);
        Payments.refundDeposit(server.store, user());
        Activity home = home("2");
        tap(home, R.id.radioButton_home_activity_account);
        assertEquals("1699.00", text(home, R.id.textView_account_item_brokerage_already_posted));
        assertEquals("219.50", text(home, R.id.textView_account_item_brokerage_can_withdraw_remaining_amount));
        assertEquals("0.00", text(home, R.id.textView_account_item_brokerage_not_yet_posted));
        assertEquals("199.00", text(home, R.id.textView_account_item_deposit_balance));
        assertEquals(home.getString(R.string.satisfied_the_condition_already_refunded), text(home, R.id.textView_account_item_deposit_state));
        assertTrue(webUrlOf(home, R.id.textView_account_item_brokerage_detailed_promotion_income).endsWith("commissionTgIncomeList.sdkxingniu.html"));
        assertTrue(webUrlOf(home, R.id.textView_account_item_brokerage_detailed_business_income).endsWith("commissionYwIncomeList.sdkxingniu.html"));
        assertEquals(CashDepositActivity.class, open(home, R.id.button_account_item_deposit_detail).getClass());
    }

    @Test
    public void aTabShownAgainShowsWhatChangedWhileAnotherTabHeldTheMessages() throws Exception {
        Activity home = home("2");
        // The account tab is showing while the server data for both tabs changes.
        tap(home, R.id.radioButton_home_activity_account);
        server.home.account(user()).welfare = 700;
        server.store.post(user(), "1", 500, "Commission", PHONE);
        tap(home, R.id.radioButton_home_activity_card_panel);
        // Going back to the card panel shows the new welfare, 700 cents as "7.00".
        assertEquals("7.00", text(home, R.id.textView_main_donate_balance));
        tap(home, R.id.radioButton_home_activity_account);
        // The account tab shows the new commission too, 500 cents as "5.00".
        assertEquals("5.00", text(home, R.id.textView_account_item_brokerage_already_posted));
    }

    @Test
    public void moreTabShowsTheUserAndOpensItsEntries() throws Exception {
        user().userName = "Li Lei";
        // The merchant's shqp state is stored on the server before login, so the more tab starts
        // marked.
        user().shqp.addProperty("state", "3");
        Activity home = home("3");
        tap(home, R.id.radioButton_home_activity_more);
        // The more tab is marked while the merchant's shqp state asks for the user's attention.
        TextView more = home.findViewById(R.id.radioButton_home_activity_more);
        // Index 1 of getCompoundDrawables is the top drawable, which here is the unread variant of
        // the more-tab icon.
        assertEquals(R.drawable.selector_table_more_unread, shadowOf(more.getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals("Li Lei", text(home, R.id.textView_home_tab_more_fragment_name));
        assertEquals(PHONE, text(home, R.id.textView_home_tab_more_fragment_phone));
        assertEquals(home.getString(R.string.popularize), text(home, R.id.textView_home_tab_more_fragment_status));
        assertEquals(home.getString(R.string.master_staff), text(home, R.id.textView_home_tab_more_fragment_state));
        Activity about = open(home, R.id.textView_home_tab_more_fragment_about);
        assertEquals(AboutActivity.class, about.getClass());
        assertEquals("Version 1.0.2", text(about, R.id.textView_about_version));
        // The About screen is closed so the next taps start from Home.
        about.finish();
        assertEquals(MerchantDetailActivity.class, open(home, R.id.textView_home_tab_more_fragment_merchant_detail).getClass());
        assertEquals(StaffManagementActivity.class, open(home, R.id.textView_home_tab_more_fragment_staff_management).getClass());
        assertEquals(PaymentManagementActivity.class, open(home, R.id.textView_home_tab_more_fragment_receivables_management).getClass());
        assertEquals("https://contract.example:443/pages/discover/agreement.html", webUrlOf(home, R.id.textView_home_tab_more_fragment_join_contract));
    }

    @Test
    public void passwordEntriesFollowWhetherThePasswordIsSet() throws Exception {
        Activity home = home("2");
        tap(home, R.id.radioButton_home_activity_more);
        // With no password set, this entry opens the set-password screen.
        assertEquals(SetPSWActivity.class, open(home, R.id.textView_home_tab_more_fragment_set_password).getClass());
        // Change phone needs a password first, so it asks through a dialog whose confirm button
        // also opens the set-password screen.
        tap(home, R.id.textView_home_tab_more_fragment_change_phone);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.you_have_not_set_psw), ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        dialog.findViewById(R.id.button_dialog_confirm).performClick();
        assertEquals(SetPSWActivity.class, Host.next(3000).getClass());
        // Once the server holds a password, the same entries open the change screens instead,
        // without a new login.
        user().password = "abc12345";
        assertEquals(ChangePSWActivity.class, open(home, R.id.textView_home_tab_more_fragment_set_password).getClass());
        assertEquals(ChangePhoneNumActivity.class, open(home, R.id.textView_home_tab_more_fragment_change_phone).getClass());
    }
}
