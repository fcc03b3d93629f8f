/*
 * Robolectric tests of the online-service chat opened from Home, checked against the fake chat
 * server in server.chat. After login, openChat taps the online-service entry and waits for
 * KSConversationActivity. It then finds the KSService start request the app recorded and runs the
 * service itself through a ServiceController, because Robolectric only records started services.
 * freshSdk drops the chat SDK's KSManager singleton before each test and stopPolling destroys the
 * service after it, so no polling carries over between tests. Messages are checked both in the
 * server's dialog and in the chat list's adapter.
 */
package com.solronix.open.sales;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalsavel.core.KSManager;
import cn.jalsavel.core.KSService;
import cn.jalsavel.kssdk.activity.KSConversationActivity;

import com.solronix.open.sales.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTestBase {
    /**
     * The user whose server-side name, "Li Lei", prefixes every message the tests expect.
     */
    private static final String PHONE = "13900139000";
    /**
     * Set by openChat and destroyed in stopPolling; it stays null in a test that never opens the
     * chat.
     */
    private ServiceController<KSService> service;

    /** The chat SDK's manager is a process singleton: each test's app gets its own. */
    @Before
    public void freshSdk() {
        // The old manager's database helper is closed before the manager is dropped, so the next
        // app creates a new manager with its own database.
        if (KSManager.instance != null) {
            KSManager.instance.dbHelper.close();
        }
        KSManager.instance = null;
        // Records show the sender's name, so sent messages read "Li Lei: ...".
        server.store.findOrCreate(PHONE).userName = "Li Lei";
    }

    @After
    public void stopPolling() throws InterruptedException {
        if (service != null) {
            service.destroy();
        }
        // Gives work already posted 600 ms to run after the service is destroyed.
        Host.idle(600);
    }

    /** Taps the main tab's "online service" on Home. */
    private static void tapOnlineService(Activity home) throws Exception {
        // Moves the clock a second ahead of the previous tap before clicking.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        home.findViewById(R.id.textView_main_online_service).performClick();
    }

    /** Opens the chat from Home (after login) and runs the polling service it starts, as Android would. */
    private KSConversationActivity openChat() throws Exception {
        return openChat(login(PHONE));
    }

    private KSConversationActivity openChat(Activity home) throws Exception {
        // Gives Home 800 ms to settle after login before the tap.
        Host.idle(800);
        tapOnlineService(home);
        // Waits up to 5 s for the chat screen.
        KSConversationActivity chat = (KSConversationActivity) Host.next(5000);
        Host.idle(1000);
        Intent started;
        // Skips other started-service intents until it reaches the one for KSService.
        do {
            started = shadowOf(Host.app()).getNextStartedService();
        } while (!KSService.class.getName().equals(started.getComponent().getClassName()));
        // Builds the service from the intent the app sent, so it starts with the same extras, then
        // calls onCreate and onStartCommand with flags 0 and startId 1.
        service = Robolectric.buildService(KSService.class, started).create().startCommand(0, 1);
        return chat;
    }

    /**
     * Each record is the adapter item's String.valueOf, for example "Li Lei: Hello".
     */
    private static List<String> records(Activity chat) {
        ListAdapter adapter = ((ListView) chat.findViewById(cn.jalsavel.R.id.ks_conversation_records)).getAdapter();
        List<String> records = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            records.add(String.valueOf(adapter.getItem(i)));
        }
        return records;
    }

    private static void send(Activity chat, String text) throws InterruptedException {
        ((EditText) chat.findViewById(cn.jalsavel.R.id.ks_conversation_input)).setText(text);
        chat.findViewById(cn.jalsavel.R.id.ks_conversation_send).performClick();
        // One second for the message to reach the server and for the list to update.
        Host.idle(1000);
    }

    @Test
    public void onlineServiceOpensADialogWithTheAgent() throws Exception {
        Activity chat = openChat();
        // The dialog the server opened most recently, which is the one this chat created.
        Chat.Dialog dialog = server.chat.lastDialog();
        assertTrue(dialog.open);
        assertEquals(server.chat.agentName, ((TextView) chat.findViewById(cn.jalsavel.R.id.ks_conversation_title)).getText().toString());
        assertEquals(Arrays.asList(), records(chat));
    }

    @Test
    public void aSentMessageIsStoredOnTheServerAndShown() throws Exception {
        Activity chat = openChat();
        send(chat, "Where is my order?");
        assertEquals(Arrays.asList("Li Lei: Where is my order?"), server.chat.lastDialog().messages);
        assertEquals(Arrays.asList("Li Lei: Where is my order?"), records(chat));
        // The input box is emptied once the message has been sent.
        assertEquals("", ((EditText) chat.findViewById(cn.jalsavel.R.id.ks_conversation_input)).getText().toString());
    }

    @Test
    public void theAgentsReplyArrivesByPolling() throws Exception {
        Activity chat = openChat();
        send(chat, "Hello");
        server.chat.answer(server.chat.lastDialog().recId, "How can I help?");
        // Polls every 100 ms for at most 30 rounds (about 3 s) until the agent's reply makes a
        // second record.
        for (int i = 0; i < 30 && records(chat).size() < 2; i++) {
            Host.idle(100);
        }
        assertEquals(Arrays.asList("Li Lei: Hello", "Agent Chen: How can I help?"), records(chat));
    }

    /** A status change without attributes is skipped: the agent's reply polled with it still shows. */
    @Test
    public void aReplyPolledWithAnEmptyStatusChangeStillShows() throws Exception {
        Activity chat = openChat();
        send(chat, "Hello");
        long recId = server.chat.lastDialog().recId;
        // Both events are added while the test holds server.chat's monitor, in the order status
        // change first, then reply.
        synchronized (server.chat) {
            server.chat.statusChange(recId, "");
            server.chat.answer(recId, "How can I help?");
        }
        for (int i = 0; i < 30 && records(chat).size() < 2; i++) {
            Host.idle(100);
        }
        assertEquals(Arrays.asList("Li Lei: Hello", "Agent Chen: How can I help?"), records(chat));
    }

    /** Leaving the chat ends the dialog; the next visit opens a new one and shows the earlier records. */
    @Test
    public void leavingEndsTheDialogAndTheNextVisitKeepsTheHistory() throws Exception {
        Activity chat = openChat();
        send(chat, "Hello");
        Chat.Dialog first = server.chat.lastDialog();
        // Closing every screen makes the app stop KSService. Robolectric only records that stop
        // request, so the test destroys its own service instance afterwards.
        Host.destroyAll();
        assertEquals(KSService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        Host.idle(1000);
        // After the service ends, the server has marked the first dialog as closed.
        assertFalse(first.open);

        Host.launch();
        // Home is launched again and the chat reopened from it.
        chat = openChat(Host.next(3000));
        // A new dialog, with a new recId, is opened for the second visit.
        assertTrue(server.chat.lastDialog().recId != first.recId);
        // The earlier message is still listed, even though it belongs to the first dialog.
        assertEquals(Arrays.asList("Li Lei: Hello"), records(chat));
    }

    /** An unknown app key and an unreachable chat server both end in the failure toast, not a stuck progress bar. */
    @Test
    public void initFailureIsReported() throws Exception {
        // The server rejects this app key, so the chat SDK's initialisation fails.
        server.chat.appKey = "REVOKED";
        Activity home = login(PHONE);
        Host.idle(800);
        tapOnlineService(home);
        Host.idle(1500);
        // No chat screen opens, the failure toast shows and the progress overlay is hidden again.
        assertNull(Host.next(500));
        assertEquals(home.getString(R.string.service_init_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.layout_progress_container).getVisibility());

        // Clears the first toast, so that showedToast below only sees a toast from the second
        // attempt.
        ShadowToast.reset();
        // Points the app's server at port 1 on the loopback address, where a connection is
        // expected to be refused.
        System.setProperty("sales.server", "http://127.0.0.1:1");
        tapOnlineService(home);
        Host.idle(1500);
        assertNull(Host.next(500));
        assertTrue(ShadowToast.showedToast(home.getString(R.string.service_init_fail)));
        assertEquals(View.GONE, home.findViewById(R.id.layout_progress_container).getVisibility());
    }
}
