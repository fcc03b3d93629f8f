/*
 * Starts screens directly by explicit intent after a login and drives them with clicks. Each test
 * then checks what the screen produces: the next activity Host.next starts, an intent left in the
 * started-activity queue, the latest dialog, or the clipboard. The last test feeds SDK responses
 * straight into the two WeChat entry activities and reads, in order, the events they post on the
 * shared RxBus.
 */
package com.solronix.open.sales;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.jalrarel.ytsk.wxapi.WXEntryActivity;
import com.jalrarel.ytsk.wxapi.WXPayEntryActivity;
import com.solronix.open.sales.entity.bus.BusEventWXLoginEntity;
import com.solronix.open.sales.entity.bus.BusEventWXPayEntryEntity;
import com.solronix.open.sales.host.Host;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.CreatedVisitorActivity;
import com.solronix.open.sales.view.FeedbackActivity;
import com.solronix.open.sales.view.FunctionInBuildingActivity;
import com.solronix.open.sales.view.HomeActivity;
import com.solronix.open.sales.view.ShareNumberLibActivity;
import com.solronix.open.sales.view.SupplementSuccessActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing in the app starts, each started by an explicit intent as Android can. */
public class UnreachedScreensTest extends AppTestBase {

    /**
     * Sets the clock a second past uptime and clicks the view with that id, which must exist on
     * this activity. It then idles the main looper, so any activity start, dialog or post the
     * click makes is in place before the next check.
     */
    private static void click(Activity activity, int id) {
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        activity.findViewById(id).performClick();
        Host.idle();
    }

    /**
     * Logs in with the test number, then has Host build the screen from a bare explicit intent,
     * set it up, make it visible and answer any permission request it made.
     */
    private Activity open(Class<? extends Activity> screen) throws Exception {
        login("13800138000");
        return Host.start(new Intent(Host.app(), screen));
    }

    @Test
    public void visitorLooksAroundInHome() throws Exception {
        Activity visitor = open(CreatedVisitorActivity.class);
        click(visitor, R.id.button_created_visitor_activity_just_looking_around);
        assertEquals(HomeActivity.class, Host.next(3000).getClass());
        assertTrue(visitor.isFinishing());
    }

    @Test
    public void feedbackOpensTheOpinionPageAndTheDialler() throws Exception {
        Activity feedback = open(FeedbackActivity.class);
        click(feedback, R.id.textView_feedback_input_info);
        // getNextStartedActivity only takes the recorded intent off the queue, so the web screen
        // is checked by class name and never created here.
        Intent web = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        click(feedback, R.id.textView_feedback_call_service_phone);
        // The service-phone tap shows a confirm dialog. Its right button sits on the dialog, not
        // the activity, so the clock step and idle from click() are repeated by hand.
        Dialog dialog = ShadowDialog.getLatestDialog();
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        dialog.findViewById(R.id.button_dialog_common_right_button).performClick();
        Host.idle();
        Intent dial = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void functionInBuildingShowsItsTitleAndGoesBack() throws Exception {
        login("13800138000");
        // This screen gets its title from createIntent rather than a bare intent, so the test logs
        // in and starts it itself instead of using open().
        Activity page = Host.start(FunctionInBuildingActivity.createIntent(Host.app(), "Coming soon"));
        assertTrue(Host.texts(page).contains("Coming soon"));
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void supplementSuccessGoesBackHome() throws Exception {
        Activity done = open(SupplementSuccessActivity.class);
        click(done, R.id.textView_common_title_left);
        assertEquals(HomeActivity.class, Host.next(3000).getClass());
    }

    @Test
    public void shareNumberLibSharesCopiesAndTexts() throws Exception {
        Activity share = open(ShareNumberLibActivity.class);
        Host.idle(500);
        click(share, R.id.ll_share_wechat);
        assertEquals(Wechat.NAME, OnekeyShare.lastShare.platform);
        click(share, R.id.ll_share_copy);
        ClipboardManager clipboard = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.startsWith("http"));
        click(share, R.id.ll_share_sms);
        Intent sms = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        // The SMS intent is "smsto:" with no number, and its body must carry the same link that
        // was copied to the clipboard above.
        assertTrue(sms.getStringExtra("sms_body").contains(link));
    }

    /**
     * Records each login and pay event posted on the bus, in arrival order. Both subscribers ask
     * for main-thread delivery, so events only show up once the main looper runs.
     */
    public static class Events {
        final List<Object> received = new ArrayList<>();

        @Subscribe(thread = EventThread.MAIN_THREAD)
        public void onLogin(BusEventWXLoginEntity event) {
            received.add(event);
        }

        @Subscribe(thread = EventThread.MAIN_THREAD)
        public void onPay(BusEventWXPayEntryEntity event) {
            received.add(event);
        }
    }

    @Test
    public void weChatEntriesPostTheirResultsAndFinish() throws Exception {
        Events events = new Events();
        RxBus.get().register(events);
        try {
            WXEntryActivity login = (WXEntryActivity) Host.start(new Intent(Host.app(), WXEntryActivity.class));
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = "wx-code";
            login.onResp(auth);
            // A response of another kind carries no auth code, and no longer breaks the entry.
            login.onResp(new PayResp());
            WXPayEntryActivity pay = (WXPayEntryActivity) Host.start(new Intent(Host.app(), WXPayEntryActivity.class));
            PayResp paid = new PayResp();
            paid.errCode = 0;
            pay.onResp(paid);
            Host.idle();
            assertTrue(pay.isFinishing());
            // Three events arrive in order: the auth response with its code, then the non-auth
            // response, still posted as a login event but with a null code, then the pay response
            // with errCode 0.
            assertEquals(3, events.received.size());
            assertEquals("wx-code", ((BusEventWXLoginEntity) events.received.get(0)).code);
            assertNull(((BusEventWXLoginEntity) events.received.get(1)).code);
            assertEquals(0, ((BusEventWXPayEntryEntity) events.received.get(2)).errCode);
        } finally {
            // Unregistering in finally keeps this listener off the bus for later tests, even when
            // an assertion fails.
            RxBus.get().unregister(events);
        }
    }
}
