/*
 * Exercises the SDK's message centre and message lists against the test server's message store,
 * reaching them from the SDK web home page. Helpers chain the navigation: home logs in and lets
 * the page pull messages, and centre sends pageJump with a tab index. messages opens the first
 * session from tab 1, and menu long-presses a row and clicks an entry of the dialog that appears.
 * State shared between the app and the checks lives in the MessageDao and MessageSync singletons
 * and in the server's store, which freshSdk resets before each test.
 */
package com.solronix.open.sales;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solronix.kamenglib.bridge.MessageSync;
import com.solronix.kamenglib.database.MessageDao;
import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.entity.MessageContent;
import com.solronix.kamenglib.entity.Reminder;
import com.solronix.kamenglib.nav.ActivityRouter;
import com.solronix.kamenglib.util.BitmapLoader;
import com.solronix.kamenglib.util.NotificationHelper;
import com.solronix.kamenglib.view.CommWebActivity;
import com.solronix.kamenglib.view.MessageCenterActivity;
import com.solronix.kamenglib.view.MessagesActivity;
import com.solronix.open.sales.host.Host;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;

import static com.solronix.open.sales.Pages.click;
import static com.solronix.open.sales.Pages.list;
import static com.solronix.open.sales.Pages.reply;
import static com.solronix.open.sales.Pages.resetSdk;
import static com.solronix.open.sales.Pages.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The embedded SDK's message centre and messages, opened from its web home page the way the page
 * does it (pageJump MESSAGE_MANAGE through the bridge's "borya://" URL path).
 */
public class SdkMessagesTest extends AppTestBase {
    private static final String PHONE = "13800138000";
    /**
     * The server's userId for PHONE, under which every test message is added and counted.
     */
    private String user;

    /** The SDK's singletons outlive a test's application; each test starts them afresh. */
    @Before
    public void freshSdk() {
        resetSdk();
        // Clearing the listeners and the syncing flag keeps a sync state left by an earlier test
        // from carrying into this one.
        MessageSync.INSTANCE.listeners.clear();
        MessageSync.INSTANCE.syncing = false;
        user = server.store.findOrCreate(PHONE).userId;
        server.store.findOrCreate(PHONE).status = "2";
    }

    /** login → number bank → the SDK's SMS-code login → its web home page (which pulls messages). */
    private CommWebActivity home() throws Exception {
        CommWebActivity web = openSdkWeb(PHONE);
        // The 1 s idle lets the home page's message pull reach the local store before a test
        // counts or lists messages.
        Host.idle(1000);
        return web;
    }

    /** The page calls a handler with Base64 JSON data; returns the app's answer (up to 3 s), or null. */
    private String call(CommWebActivity web, String handler, String json) throws Exception {
        // reply waits for the app's answer to the very call that send has just made.
        return reply(web.webView, send(web.webView, handler, json));
    }

    /** The page opens the message centre at a tab. */
    private MessageCenterActivity centre(CommWebActivity web, int tab) throws Exception {
        // The tab index selects the centre's page: these tests use 0 for announcements, 1 for
        // sessions and 2 for system messages.
        call(web, "pageJump", "{\"stepCode\":\"MESSAGE_MANAGE\",\"data\":{\"index\":" + tab + "}}");
        MessageCenterActivity centre = (MessageCenterActivity) Host.next(3000);
        // Idling lets the centre load its lists before a test reads them.
        Host.idle(1000);
        return centre;
    }

    /** The first session's messages, from the centre's sessions tab. */
    private MessagesActivity messages(CommWebActivity web) throws Exception {
        // Clicks the container inside the first session row, which opens that session's
        // MessagesActivity.
        click(list(centre(web, 1), R.id.recyclerView_sdk_message_sessions_list).getChildAt(0)
                .findViewById(R.id.relativeLayout_sdk_item_message_session_container));
        MessagesActivity messages = (MessagesActivity) Host.next(3000);
        Host.idle(1000);
        return messages;
    }

    /** Long-presses a row and taps an entry of its menu. */
    private static void menu(View row, int container, int item) throws Exception {
        // The long press opens the row's menu dialog, which the next line finds through
        // ShadowDialog; the idle lets the chosen action finish.
        row.findViewById(container).performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(item));
        Host.idle(1000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String rowTitles(RecyclerView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Joins the titles of the attached rows with commas, e.g. "Third,Second,First"; it
            // counts only rows laid out as children, not every adapter item.
            titles.append(i > 0 ? "," : "").append(text(list.getChildAt(i), R.id.textView_sdk_item_message_title));
        }
        return titles.toString();
    }

    @Test
    public void theHomePagePullsTheNewMessagesAndTheCentreShowsTheirDots() throws Exception {
        server.sdkMessages.add(user, "200", "Order", "Card shipped", null);
        server.sdkMessages.add(user, "600", "Notice", "Maintenance tonight", null);
        CommWebActivity web = home();
        // Types 200 and 600 fall into different groups, with one unread message each.
        assertArrayEquals(new int[]{1, 1}, MessageDao.requireInstance().countUnreadByGroup());
        MessageCenterActivity centre = centre(web, 1);
        // The centre's first tab shows no dot, while the session and system tabs show one each.
        assertArrayEquals(new boolean[]{false, true, true},
                new boolean[]{centre.tabStrip.oneDot, centre.tabStrip.twoDot, centre.tabStrip.thirdDot});
        RecyclerView sessions = list(centre, R.id.recyclerView_sdk_message_sessions_list);
        // Only the type 200 message forms a session here; the type 600 message belongs to the
        // system tab.
        assertEquals(1, sessions.getAdapter().getItemCount());
        View row = sessions.getChildAt(0);
        assertEquals("Business messages(1)", text(row, R.id.textView_sdk_item_message_session_title));
        assertEquals("Card shipped", text(row, R.id.textView_sdk_item_message_session_content));
        assertEquals("1", text(row, R.id.textView_sdk_item_message_session_unread_count));
    }

    private String unread(CommWebActivity web) throws Exception {
        // The app's answer is Base64 JSON; decoding it gives a string such as {"total":3}.
        return new String(Base64.getDecoder().decode(call(web, "getUnreadMessage", "{}")), StandardCharsets.UTF_8);
    }

    @Test
    public void getUnreadMessageAnswersThePageWithTheUnreadCount() throws Exception {
        server.sdkMessages.add(user, "200", "Order", "Card shipped", null);
        server.sdkMessages.add(user, "200", "Order", "Card delivered", null);
        server.sdkMessages.add(user, "600", "Notice", "Maintenance tonight", null);
        CommWebActivity web = home();
        assertEquals("{\"total\":3}", unread(web));
        // the business messages are read
        messages(web);
        // Opening the business session marks both type 200 messages read, which leaves only the
        // type 600 one unread.
        assertEquals("{\"total\":1}", unread(web));
    }

    @Test
    public void theAnnouncementsShowNewestFirstAndStayCachedOffline() throws Exception {
        server.sdkMessages.notice("1", "Shop 12 opened a card");
        server.sdkMessages.notice("2", "Points doubled this week");
        CommWebActivity web = home();
        MessageCenterActivity centre = centre(web, 0);
        RecyclerView list = list(centre, R.id.recyclerView_sdk_announcements_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Added second, "Points doubled this week" is listed first.
        assertEquals("Points doubled this week", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Shop 12 opened a card", ((TextView) list.getChildAt(1)).getText().toString());
        centre.finish();
        // With the server stopped, the reopened centre can only show the announcements it cached.
        server.stop();
        list = list(centre(web, 0), R.id.recyclerView_sdk_announcements_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Points doubled this week", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void theAnnouncementsScrollByThemselves() throws Exception {
        // Forty announcements give the list more rows than fit on screen, so it has room to
        // scroll.
        for (int i = 1; i <= 40; i++) {
            server.sdkMessages.notice("1", "Shop " + i + " opened a card");
        }
        MessageCenterActivity centre = centre(home(), 0);
        RecyclerView list = list(centre, R.id.recyclerView_sdk_announcements_list);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        int first = layout.findFirstVisibleItemPosition();
        // After 4.5 s of idling, the first visible row has moved on without any touch.
        Host.idle(4500);
        assertTrue(layout.findFirstVisibleItemPosition() > first);
    }

    @Test
    public void sessionsArePinnedDeletedAndOpened() throws Exception {
        server.sdkMessages.add(user, "200", "Order", "Card shipped", null);
        server.sdkMessages.add(user, "300", "Balance", "Account credited", null);
        server.sdkMessages.add(user, "400", "Top-up", "Recharged 50", null);
        MessageCenterActivity centre = centre(home(), 1);
        RecyclerView list = list(centre, R.id.recyclerView_sdk_message_sessions_list);
        // Sessions are listed newest first: the top-up message at the top and the order message
        // last.
        assertEquals("Recharged 50", text(list.getChildAt(0), R.id.textView_sdk_item_message_session_content));
        assertEquals("Card shipped", text(list.getChildAt(2), R.id.textView_sdk_item_message_session_content));

        // Pinning the bottom session moves it to the top, and its menu then offers Unpin.
        menu(list.getChildAt(2), R.id.relativeLayout_sdk_item_message_session_container, R.id.textView_sdk_dialog_stick_top);
        list = list(centre, R.id.recyclerView_sdk_message_sessions_list);
        assertEquals("Card shipped", text(list.getChildAt(0), R.id.textView_sdk_item_message_session_content));
        list.getChildAt(0).findViewById(R.id.relativeLayout_sdk_item_message_session_container).performLongClick();
        assertEquals("Unpin", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textView_sdk_dialog_stick_top));
        ShadowDialog.getLatestDialog().dismiss();

        // Row 2 is now the balance session (type 300), whose messages must leave the local store.
        menu(list.getChildAt(2), R.id.relativeLayout_sdk_item_message_session_container, R.id.textView_sdk_dialog_delete);
        list = list(centre, R.id.recyclerView_sdk_message_sessions_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(0, MessageDao.requireInstance().countMessages(user, "300"));

        // Row 1 is the top-up session, so the messages screen opens for type 400.
        click(list.getChildAt(1).findViewById(R.id.relativeLayout_sdk_item_message_session_container));
        MessagesActivity messages = (MessagesActivity) Host.next(3000);
        assertEquals("400", messages.getIntent().getStringExtra("extra_key_message_type"));
        assertTrue(Host.texts(messages).contains("Recharge messages"));
    }

    @Test
    public void aTypesMessagesArePinnedDeletedHereOrOnTheServerCopiedAndOpened() throws Exception {
        server.sdkMessages.add(user, "200", "First", "One", null);
        String second = server.sdkMessages.add(user, "200", "Second", "Two", "https://web.example/two.html");
        String third = server.sdkMessages.add(user, "200", "Third", "Three", null);
        MessagesActivity messages = messages(home());
        RecyclerView list = list(messages, R.id.recyclerView_sdk_messages_list);
        assertEquals("Third,Second,First", rowTitles(list));
        // Only the message with a link shows Details.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.textView_sdk_item_message_detail).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.textView_sdk_item_message_detail).getVisibility());

        // Pinning First lifts it above the others, which gives First,Third,Second.
        menu(list.getChildAt(2), R.id.linearLayout_sdk_item_message_container, R.id.textView_sdk_dialog_stick_top);
        list = list(messages, R.id.recyclerView_sdk_messages_list);
        assertEquals("First,Third,Second", rowTitles(list));

        // A plain delete removes Third only locally; the server still holds it.
        menu(list.getChildAt(1), R.id.linearLayout_sdk_item_message_container, R.id.textView_sdk_dialog_delete);
        list = list(messages, R.id.recyclerView_sdk_messages_list);
        assertEquals("First,Second", rowTitles(list));
        assertTrue(server.sdkMessages.holds(user, third));
        assertEquals(2, MessageDao.requireInstance().countMessages(user, "200"));

        // Copy and SMS both use the title and the body joined by a newline.
        menu(list.getChildAt(1), R.id.linearLayout_sdk_item_message_container, R.id.textView_sdk_dialog_copy);
        ClipboardManager clipboard = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Second\nTwo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        menu(list.getChildAt(1), R.id.linearLayout_sdk_item_message_container, R.id.textView_sdk_dialog_sms);
        assertEquals("Second\nTwo", shadowOf(Host.app()).getNextStartedActivity().getStringExtra("sms_body"));

        // Clicking the content of the message that has a link opens that link in a
        // CommWebActivity.
        click(list.getChildAt(1).findViewById(R.id.textView_sdk_item_message_content));
        Activity page = Host.next(3000);
        assertEquals(CommWebActivity.class, page.getClass());
        assertEquals("https://web.example/two.html", page.getIntent().getStringExtra("extra_key_url"));

        // The smash entry deletes the message on the server as well, so Second is gone from both
        // the server and the local store.
        menu(list.getChildAt(1), R.id.linearLayout_sdk_item_message_container, R.id.textView_sdk_dialog_smash);
        list = list(messages, R.id.recyclerView_sdk_messages_list);
        assertEquals("First", rowTitles(list));
        assertFalse(server.sdkMessages.holds(user, second));
        assertEquals(1, MessageDao.requireInstance().countMessages(user, "200"));
        // The progress overlay showed while the server deleted it, and is hidden again.
        assertNotNull(messages.findViewById(R.id.layout_sdk_progress_container));
        assertEquals(View.GONE, messages.findViewById(R.id.layout_sdk_progress_container).getVisibility());
    }

    @Test
    public void aTypesOlderMessagesLoadFromTheServer() throws Exception {
        for (int i = 1; i <= 103; i++) {
            server.sdkMessages.add(user, "200", "Order " + i, "Text " + i, null);
        }
        MessagesActivity messages = messages(home());
        RecyclerView list = list(messages, R.id.recyclerView_sdk_messages_list);
        // 103 messages are more than the first load brings, so the list starts with 100.
        assertEquals(100, list.getAdapter().getItemCount());
        ((SmoothRefreshLayout) messages.findViewById(R.id.smoothRefreshLayout_sdk_messages_container)).onNestedScroll(list, 0, 0, 0, 100);
        Host.idle(1000);
        assertEquals(103, list.getAdapter().getItemCount());
        // Older messages are appended at the end, so the first one added, "Order 1", lands at
        // index 102.
        assertEquals("Order 1", ((MessagesActivity.MessageAdapter) list.getAdapter()).items.get(102).body.title);
    }

    @Test
    public void systemMessagesArePinnedCopiedAndOpenTheirLinks() throws Exception {
        server.sdkMessages.add(user, "600", "Notice", "Maintenance tonight", "https://web.example/notice.html");
        server.sdkMessages.add(user, "600", "Welcome", "Hello", null);
        MessageCenterActivity centre = centre(home(), 2);
        RecyclerView list = list(centre, R.id.recyclerView_sdk_system_message_list);
        // System messages are also listed newest first.
        assertEquals("Welcome,Notice", rowTitles(list));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.textView_sdk_item_message_detail).getVisibility());
        menu(list.getChildAt(1), R.id.linearLayout_sdk_item_message_container, R.id.textView_sdk_dialog_stick_top);
        list = list(centre, R.id.recyclerView_sdk_system_message_list);
        assertEquals("Notice,Welcome", rowTitles(list));
        menu(list.getChildAt(0), R.id.linearLayout_sdk_item_message_container, R.id.textView_sdk_dialog_copy);
        ClipboardManager clipboard = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Notice\nMaintenance tonight", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // In the system list the row container itself opens the message's link.
        click(list.getChildAt(0).findViewById(R.id.linearLayout_sdk_item_message_container));
        Activity page = Host.next(3000);
        assertEquals(CommWebActivity.class, page.getClass());
        assertEquals("https://web.example/notice.html", page.getIntent().getStringExtra("extra_key_url"));
    }

    @Test
    public void leavingTheMessagesKeepsTheCachedPicturesDrawable() throws Exception {
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A bitmap held in the loader's memory cache must not be recycled when the messages screen
        // finishes.
        BitmapLoader.getInstance(Host.app()).memoryCache.put("picture", picture);
        server.sdkMessages.add(user, "200", "First", "One", null);
        messages(home()).finish();
        assertFalse(picture.isRecycled());
    }

    @Test
    public void aMessageWithoutABodyIsSkippedAndTheStoreStaysUsable() throws Exception {
        home();
        ChatMessage noBody = new ChatMessage("m-nobody", "300", "s", "r", "1000", "0", null);
        // A message with null content is not saved, so the saved count is 0, and counting
        // afterwards still works and finds nothing unread.
        assertEquals(0L, MessageDao.requireInstance().saveMessages(Collections.singletonList(noBody), false));
        assertArrayEquals(new int[]{0, 0}, MessageDao.requireInstance().countUnreadByGroup());
    }

    @Test
    public void aSessionWhoseMessagesAreAllHiddenStillSummarises() throws Exception {
        home();
        MessageDao dao = MessageDao.requireInstance();
        // Saving id m-1 twice replaces the first copy with one whose body is empty; summarising
        // still yields one session, with a null label.
        dao.saveMessages(Collections.singletonList(new ChatMessage("m-1", "300", "s", "r", "1000", "0",
                new MessageContent("300", "", "Balance", "Account credited", null, (JSONArray) null))), false);
        dao.saveMessages(Collections.singletonList(new ChatMessage("m-1", "300", "s", "r", "1000", "0",
                new MessageContent("300", "", "Balance", "", null, (JSONArray) null))), false);
        List<Reminder> summaries = dao.getSessionSummaries();
        assertEquals(1, summaries.size());
        assertNull(summaries.get(0).label);
    }

    @Test
    public void aNewMessageRaisesANotificationThatOpensItsMessages() throws Exception {
        MessageCenterActivity centre = centre(home(), 1);
        server.sdkMessages.add(user, "300", "Balance", "Account credited", null);
        // a process the system restarted has no routes yet
        ActivityRouter.routes.clear();
        ActivityRouter.loaded = false;
        ((SmoothRefreshLayout) centre.findViewById(R.id.smoothRefreshLayout_sdk_message_sessions_container)).autoRefresh(0, false);
        Host.idle(1500);
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted on the KMSdk channel under NotificationHelper's fixed id.
        assertNotNull(manager.getNotificationChannel("KMSdk"));
        Notification notification = shadowOf(manager).getNotification(NotificationHelper.NOTIFICATION_ID);
        assertEquals("Account messages", shadowOf(notification).getContentTitle());
        assertEquals("Account credited", shadowOf(notification).getContentText());
        // Starting the notification's saved intent opens the type 300 messages with the new
        // message in the first row.
        MessagesActivity messages = (MessagesActivity) Host.start(shadowOf(notification.contentIntent).getSavedIntent());
        RecyclerView list = list(messages, R.id.recyclerView_sdk_messages_list);
        assertEquals("Account credited", text(list.getChildAt(0), R.id.textView_sdk_item_account_message_content));
        assertTrue(Host.texts(messages).contains("Account messages"));
    }
}
