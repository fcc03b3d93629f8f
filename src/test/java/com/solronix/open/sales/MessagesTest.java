/*
 * Exercises the message features end to end against the test server's message store (server.xmnc).
 * Messages are added there, the app pulls them when runServices runs its services, and the tests
 * check both the local database and the laid-out lists. The centre groups messages into one
 * session per type. Each type's screen pages ten at a time and refreshes on pull. Long-press menus
 * pin, mark read, delete, copy and share single messages or whole sessions. Helpers log in, open
 * the centre or the type screen, and read rows. They rely on list() laying out the activity so
 * that getChildAt returns real rows.
 */
package com.solronix.open.sales;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.host.Host;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.MessageCenterActivity;
import com.solronix.open.sales.view.MessagesActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.dkzwm.widget.srl.SmoothRefreshLayout;

import static com.solronix.open.sales.Pages.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends AppTestBase {
    /**
     * Every test logs in with this one number, so the server user and the app user are the same.
     */
    private static final String PHONE = "13800138000";
    /**
     * Server-side user id, filled before each test and passed to every server.xmnc.add.
     */
    private String user;

    @Before
    public void user() {
        // Creating the server user before the test body lets messages be queued for its id before
        // the app logs in.
        user = server.store.findOrCreate(PHONE).userId;
    }

    @Test
    public void aPullStoresTheNewMessagesAndShowsTheUnreadDot() throws Exception {
        // Type 600 shows in the centre as "System messages" and type 200 as "Business news"; the
        // last argument is an optional detail URL.
        server.xmnc.add(user, "600", "Welcome", "Hello", null);
        server.xmnc.add(user, "200", "Order", "Shipped", null);
        Activity home = login(PHONE);
        // Login alone stores no messages; they arrive only once runServices runs the pull.
        assertEquals(0, CommDbSource.requireInstance().getMessageCount());
        runServices();
        assertEquals(2, CommDbSource.requireInstance().getMessageCount());
        // The unread dot on the main tab shows once stored messages exist.
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_main_app_notice_unread).getVisibility());
    }

    @Test
    public void olderMessagesOfAnotherTypeReachTheCentreByALaterPull() throws Exception {
        server.xmnc.add(user, "200", "Order", "Shipped", null);
        server.xmnc.add(user, "200", "Order", "Delivered", null);
        // Two orders followed by eleven notices make thirteen messages, one more than a single
        // ten-message pull.
        for (int i = 1; i <= 11; i++) {
            server.xmnc.add(user, "600", "Notice " + i, "Text " + i, null);
        }
        Activity centre = centre();
        // The first pull took the ten newest notices; the centre's pull brings the older orders.
        assertEquals(12, CommDbSource.requireInstance().getMessageCount());
        RecyclerView list = list(centre, R.id.recyclerView_message_sessions_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // The business session shows its newest content, "Delivered", and an unread count of 2
        // drawn as text.
        assertSession(list.getChildAt(1), "Business news", "Delivered", "2", false);
    }

    @Test
    public void theCentreListsOneSessionPerTypeAndPinsAndDeletesThem() throws Exception {
        server.xmnc.add(user, "600", "Welcome", "Hello", null);
        server.xmnc.add(user, "200", "Order", "Shipped", null);
        server.xmnc.add(user, "600", "Notice", "Maintenance tonight", null);
        Activity centre = centre();
        assertEquals(MessageCenterActivity.class, centre.getClass());
        RecyclerView list = list(centre, R.id.recyclerView_message_sessions_list);
        // Three messages of two types make two sessions: type 600 has two messages and shows its
        // latest content, and type 200 has one.
        assertEquals(2, list.getAdapter().getItemCount());
        assertSession(list.getChildAt(0), "System messages", "Maintenance tonight", "2", false);
        assertSession(list.getChildAt(1), "Business news", "Shipped", "1", false);

        // Pinning the business session moves it to row 0 with its pin icon shown; the list is
        // re-fetched because rows are rebound.
        list.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_dialog_message_stick_top).performClick();
        list = list(centre, R.id.recyclerView_message_sessions_list);
        assertSession(list.getChildAt(0), "Business news", "Shipped", "1", true);

        // After the pin, row 1 is the system session; deleting it also removes its messages from
        // the local database.
        list.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_dialog_message_delete).performClick();
        list = list(centre, R.id.recyclerView_message_sessions_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(CommDbSource.requireInstance().getMessages("600").isEmpty());
    }

    @Test
    public void aTypesListLoadsMoreAndRefreshesWithTheNewOnes() throws Exception {
        for (int i = 1; i <= 12; i++) {
            server.xmnc.add(user, "600", "Notice " + i, "Text " + i, null);
        }
        Activity messages = messages();
        RecyclerView list = list(messages, R.id.recyclerView_messages_activity_content);
        // Only the first page of ten shows, newest first, so notice 12 tops the list.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Notice 12", title(list.getChildAt(0)));

        SmoothRefreshLayout layout = messages.findViewById(R.id.smoothRefreshLayout_messages_activity_container);
        // A nested scroll with 100 px of unconsumed downward scroll stands in for dragging past
        // the list's end, which loads the remaining two.
        layout.onNestedScroll(list, 0, 0, 0, 100);
        Host.idle(1000);
        assertEquals(12, list.getAdapter().getItemCount());

        server.xmnc.add(user, "600", "Notice 13", "Text 13", null);
        // A refresh plus another service run brings notice 13. The loop below polls up to 50 times
        // at 100 ms (5 s) until the adapter holds 13 rows.
        layout.autoRefresh(0, false);
        Host.idle(500);
        runServices();
        list = list(messages, R.id.recyclerView_messages_activity_content);
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 13; i++) {
            Host.idle(100);
        }
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("Notice 13", title(list.getChildAt(0)));
    }

    @Test
    public void aLongPressPinsMarksReadAndDeletesAMessage() throws Exception {
        // The returned id is kept to check later that the delete reached the server.
        String first = server.xmnc.add(user, "600", "First", "One", null);
        // Only this message has a detail URL, used at the end to open the web screen.
        server.xmnc.add(user, "600", "Second", "Two", "https://web.example/second.html");
        Activity messages = messages();
        RecyclerView list = list(messages, R.id.recyclerView_messages_activity_content);
        // Newest first, so the second message added is row 0.
        assertEquals("Second", title(list.getChildAt(0)));

        // Pinning the older row lifts "First" above "Second".
        menu(list.getChildAt(1), R.id.textView_dialog_message_stick_top);
        list = list(messages, R.id.recyclerView_messages_activity_content);
        assertEquals("First", title(list.getChildAt(0)));

        // Row 1 is now "Second". Marking it read drops the stored count from 2 to 1 while both
        // rows stay, and hides its new marker.
        menu(list.getChildAt(1), R.id.textView_dialog_message_read);
        assertEquals(1, CommDbSource.requireInstance().getMessageCount());
        list = list(messages, R.id.recyclerView_messages_activity_content);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.imageView_system_message_activity_item_new).getVisibility());

        // Row 0 is the pinned "First". Deleting it removes it from the list and from the server,
        // and shows a toast.
        menu(list.getChildAt(0), R.id.textView_dialog_message_delete);
        list = list(messages, R.id.recyclerView_messages_activity_content);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(server.xmnc.holds(user, first));
        assertEquals("Message deleted", ShadowToast.getTextOfLatestToast());

        // Copy puts the title and content, joined by a newline, on the clipboard. The SMS item
        // starts an activity carrying the same text as sms_body.
        menu(list.getChildAt(0), R.id.textView_dialog_message_copy);
        ClipboardManager clipboard = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Second\nTwo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        menu(list.getChildAt(0), R.id.textView_dialog_message_sms);
        assertEquals("Second\nTwo", shadowOf(Host.app()).getNextStartedActivity().getStringExtra("sms_body"));

        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        // The detail link opens the web screen with the message's URL as extra_url.
        list.getChildAt(0).findViewById(R.id.textView_system_message_activity_item_detail).performClick();
        Activity web = Host.next(3000);
        assertEquals(CommonWebActivity.class, web.getClass());
        assertEquals("https://web.example/second.html", web.getIntent().getStringExtra("extra_url"));
    }

    /** Logs in, lets the app pull, and opens the message centre from the main tab. */
    private Activity centre() throws Exception {
        Activity home = login(PHONE);
        // The first pull runs before the tap, so the centre opens on stored messages.
        runServices();
        home.findViewById(R.id.textView_main_app_notice).performClick();
        Activity centre = Host.next(3000);
        // A second run lets the centre's own pull finish; the older-messages test depends on it
        // for the orders.
        runServices();
        return centre;
    }

    /** The system messages of the centre's only session. */
    private Activity messages() throws Exception {
        // Callers add only type 600 messages, so row 0 is the system session.
        list(centre(), R.id.recyclerView_message_sessions_list).getChildAt(0).performClick();
        Activity messages = Host.next(3000);
        assertEquals(MessagesActivity.class, messages.getClass());
        // Running the services again lets the type screen's own load finish before rows are read.
        runServices();
        return messages;
    }

    /**
     * Opens the row's long-press menu from its container and taps the item past the tap filter. It
     * then idles 1 s so the action and list update land before the caller re-reads the list.
     */
    private void menu(View row, int item) throws Exception {
        row.findViewById(R.id.linearLayout_system_message_activity_item_container).performLongClick();
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        Host.idle(1000);
    }

    private static String title(View row) {
        // The row title, used to check order.
        return ((TextView) row.findViewById(R.id.textView_system_message_activity_item_title)).getText().toString();
    }

    /**
     * Reads one session row: the unread count is compared as text, and the pin as the icon's
     * visibility.
     */
    private static void assertSession(View row, String title, String content, String unread, boolean top) {
        assertEquals(title, ((TextView) row.findViewById(R.id.textView_message_sessions_item_title)).getText().toString());
        assertEquals(content, ((TextView) row.findViewById(R.id.textView_message_sessions_item_content)).getText().toString());
        assertEquals(unread, ((TextView) row.findViewById(R.id.textView_message_sessions_item_unread)).getText().toString());
        assertEquals(top, row.findViewById(R.id.imageView_message_sessions_item_top).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theCentreKeepsOneSessionListWhenRecreated() throws Exception {
        server.xmnc.add(user, "600", "Welcome", "Hello", null);
        login(PHONE);
        runServices();
        // The centre is built directly, not through the notice tap, so the controller can recreate
        // it.
        ActivityController<MessageCenterActivity> controller = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        Host.idle(500);
        controller.recreate();
        Host.idle(500);
        MessageCenterActivity centre = controller.get();
        // After recreation the container holds a single child, and the list has the one session
        // for the one message.
        assertEquals(1, ((ViewGroup) centre.findViewById(R.id.frameLayout_message_center_container)).getChildCount());
        assertEquals(1, list(centre, R.id.recyclerView_message_sessions_list).getAdapter().getItemCount());
        // The controller is driven through pause, stop and destroy by hand.
        controller.pause().stop().destroy();
    }

    @Test
    public void aMessageWithoutContentShowsNoOtherMessagesText() throws Exception {
        server.xmnc.add(user, "600", "First", "One", null);
        server.xmnc.add(user, "600", "Second", "", null);
        Activity messages = messages();
        RecyclerView list = list(messages, R.id.recyclerView_messages_activity_content);
        // Pinning the empty-content "Second" lifts "First" to the top.
        menu(list.getChildAt(1), R.id.textView_dialog_message_stick_top);
        list = list(messages, R.id.recyclerView_messages_activity_content);
        assertEquals("First", title(list.getChildAt(0)));
        assertEquals("One", content(list.getChildAt(0)));
        // The empty-content row shows an empty string and borrows no text from the other message.
        assertEquals("", content(list.getChildAt(1)));
    }

    private static String content(View row) {
        // The content text of one message row.
        return ((TextView) row.findViewById(R.id.textView_system_message_activity_item_content)).getText().toString();
    }
}
