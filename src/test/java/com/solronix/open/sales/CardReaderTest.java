/*
 * Robolectric tests that drive the SDK's Bluetooth device screen and the page's card handlers
 * against the scripted CardReader. Each test first opens the SDK page through openPage, because
 * every helper goes through the web field that it sets. Tests that need a reader then call
 * connect(), which turns Bluetooth on, opens the device screen, reports the reader as found and
 * taps it. The reader's contents are set through CardReader's static insertSim and putIdCard.
 * Handlers are sent as page messages, and call() pairs each one with its own answer through the
 * responseId that send returned.
 */
package com.solronix.open.sales;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.solronix.kamenglib.device.CardReaderManager;
import com.solronix.kamenglib.nav.AppDirs;
import com.solronix.kamenglib.view.CommWebActivity;
import com.solronix.kamenglib.view.DeviceManagerActivity;
import com.solronix.open.sales.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import reader.CardReader;

import static com.solronix.open.sales.Pages.resetSdk;
import static com.solronix.open.sales.Pages.status;
import static com.solronix.open.sales.Pages.toPage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's Bluetooth card reader: the device screen the page opens (scan, connect, Bluetooth on and
 * off) and the page's card handlers, each called the way WebViewJavascriptBridge.js calls it (a
 * "borya://return/_fetchQueue/" URL), the answer read from _handleMessageFromNative.
 */
public class CardReaderTest extends AppTestBase {
    /**
     * PHONE is the number openPage logs in with. MAC is the reader's address, whose last two bytes
     * show on the device list as "(44:55)".
     */
    private static final String PHONE = "13800138000", MAC = "00:11:22:33:44:55";
    /**
     * Five bytes the ID card holds as its photo; the card test compares the saved avatar file with
     * them byte for byte.
     */
    private static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
    /**
     * The same default adapter the app gets, so enabling it or setting bonded devices through
     * shadowOf changes what the device screen sees.
     */
    private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
    /**
     * Set by openPage; send and fromNative read its webView, so they only work after openPage.
     */
    private CommWebActivity web;

    @Before
    public void freshSdk() {
        // Each test starts from a reset SDK with an empty SIM slot and no ID card; the
        // empty-reader test relies on this state.
        resetSdk();
        CardReader.insertSim("", null, null, null);
        CardReader.putIdCard(null, null, null, null, null);
    }

    /** Login → the number bank → the SDK's SMS-code login → its web page, shown. */
    private void openPage() throws Exception {
        web = openSdkWeb(PHONE);
        // Sent first, before any handler the test checks.
        send("webViewLoading", "{}");
    }

    private String send(String handler, String json) throws Exception {
        // Returns the responseId the message was sent with; call() uses it to find the matching
        // answer.
        return Pages.send(web.webView, handler, json);
    }

    /** The message the app last sent the page with this key (responseId or handlerName), decoded; waits up to 5 s. */
    private JsonObject fromNative(String key, String value) throws Exception {
        return toPage(web.webView, key, value);
    }

    private JsonObject call(String handler, String json) throws Exception {
        // Matching on the responseId returned by send ties this answer to this call and not to an
        // earlier reply that is still queued.
        return fromNative("responseId", send(handler, json));
    }

    /** The page opens the device screen (Bluetooth on: it scans at once). */
    private DeviceManagerActivity openDevices() throws Exception {
        // The page asks for the device screen; Host.next then waits up to 3000 ms for the activity
        // that opens.
        send("pageJump", "{\"stepCode\":\"DEVICE_MANAGE\"}");
        DeviceManagerActivity screen = (DeviceManagerActivity) Host.next(3000);
        // Gives the new screen 200 ms to start, so that with Bluetooth on its scan is already
        // running when the caller checks.
        Host.idle(200);
        return screen;
    }

    /** The reader as Bluetooth finds it. */
    private BluetoothDevice reader() {
        BluetoothDevice reader = bluetooth.getRemoteDevice(MAC);
        // The name the list shows for this row, checked as "CR-100" in the tests.
        shadowOf(reader).setName("CR-100");
        return reader;
    }

    private static RecyclerView list(Activity screen) throws Exception {
        return Pages.list(screen, R.id.recyclerView_sdk_device_manager_list);
    }

    /** Bluetooth on, the page opens the device screen, the reader is found and tapped. */
    private DeviceManagerActivity connect() throws Exception {
        // Bluetooth must be on before the screen opens, because the screen only scans when it is
        // already on.
        shadowOf(bluetooth).setEnabled(true);
        DeviceManagerActivity screen = openDevices();
        // The broadcast Android sends when a scan finds a device; the screen adds the reader to
        // its list from it.
        Host.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader()));
        Host.idle(300);
        // Moves the clock a second ahead of the previous tap before clicking, as every tap in
        // these tests does.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        // With no bonded devices the reader is the row at index 1; the first test, with one bonded
        // device, finds it at index 2.
        list(screen).getChildAt(1).performClick();
        // 500 ms lets the connection finish and the screen close before the caller asks the page.
        Host.idle(500);
        return screen;
    }

    @Test
    public void theDeviceScreenListsBoundAndFoundDevicesAndConnectsTheTappedReader() throws Exception {
        openPage();
        BluetoothDevice bound = bluetooth.getRemoteDevice("66:55:44:33:22:11");
        shadowOf(bound).setName("Headset");
        // A bonded headset is listed without any scan; together with the found reader it makes
        // three rows.
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(bound));
        shadowOf(bluetooth).setEnabled(true);
        DeviceManagerActivity screen = openDevices();
        // The adapter was enabled before the screen opened, so the screen is already scanning and
        // its switch shows on.
        assertTrue(bluetooth.isDiscovering());
        assertTrue(((Switch) screen.findViewById(R.id.switch_sdk_device_manager_switch)).isChecked());
        Host.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader()));
        // Polls every 100 ms for at most 50 rounds (about 5 s) until the list has its three rows.
        for (int i = 0; i < 50 && list(screen).getChildCount() < 3; i++) {
            Host.idle(100);
        }
        assertEquals(3, list(screen).getChildCount());
        assertTrue(Host.texts(screen).containsAll(Arrays.asList("Stop", "Other devices", "Headset", "(22:11)", "CR-100", "(44:55)")));
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        // Row 2 is the reader. Tapping it connects, which stops the scan and closes the screen
        // with RESULT_OK.
        list(screen).getChildAt(2).performClick();
        Host.idle(500);
        assertFalse(bluetooth.isDiscovering());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // the page hears of it, and asks
        assertEquals("CONNECTION", status(fromNative("handlerName", "deviceStatusChange")));
        JsonObject reply = call("checkDeviceStatus", "{}");
        assertEquals("CONNECTION", status(reply));
        assertEquals("CR-100", reply.get("deviceName").getAsString());
    }

    @Test
    public void tappingTheConnectedReaderDisconnectsItAndThePageHears() throws Exception {
        openPage();
        connect();
        // The screen is opened a second time after connect(), this time with a reader already
        // connected.
        DeviceManagerActivity screen = openDevices();
        // a reader connected: the screen shows it and does not scan
        assertFalse(bluetooth.isDiscovering());
        assertTrue(Host.texts(screen).containsAll(Arrays.asList("Connected device", "CR-100", "Connected")));
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        // Row 1 is the connected reader, shown under "Connected device".
        list(screen).getChildAt(1).performClick();
        Host.idle(300);
        // After the disconnect the list is empty, because no scan runs to refill it.
        assertEquals(0, list(screen).getChildCount());
        assertEquals("NOT_CONNECTION", status(fromNative("handlerName", "deviceStatusChange")));
        // A card handler sent after the disconnect gets NOT_CONNECTION as well.
        assertEquals("NOT_CONNECTION", status(call("readCardICCID", "{}")));
    }

    @Test
    public void aReaderThatCannotBeReachedIsNotConnected() throws Exception {
        openPage();
        // Robolectric's socket to the reader fails to connect once closed
        BluetoothSocket socket = reader().createRfcommSocketToServiceRecord(CardReaderManager.SPP_UUID);
        shadowOf(socket).setConnectException(new IOException("out of range"));
        socket.close();
        // connect() still taps the reader, but the socket cannot connect, so the screen stays open
        // and shows the sdk_connect_fail toast.
        DeviceManagerActivity screen = connect();
        assertFalse(screen.isFinishing());
        assertEquals(Host.app().getString(com.solronix.kamenglib.R.string.sdk_connect_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("NOT_CONNECTION", status(call("checkDeviceStatus", "{}")));
    }

    @Test
    public void theSwitchTurnsBluetoothOnThenTheScreenScansAndOff() throws Exception {
        openPage();
        DeviceManagerActivity screen = openDevices();
        Switch on = screen.findViewById(R.id.switch_sdk_device_manager_switch);
        // Bluetooth is never enabled in this test, so the switch starts off and the title shows no
        // Scan action.
        assertFalse(on.isChecked());
        assertFalse(Host.texts(screen).contains("Scan"));
        // The tap turns the adapter on. The switch and the scan follow only once the STATE_ON
        // broadcast below arrives.
        on.performClick();
        assertTrue(bluetooth.isEnabled());
        // Android tells the app once Bluetooth is on
        Host.app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        Host.idle(300);
        assertTrue(on.isChecked());
        assertTrue(bluetooth.isDiscovering());
        assertTrue(Host.texts(screen).contains("Stop"));
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        // The title's right-hand text toggles the scan: it reads "Stop" while scanning and "Scan"
        // once stopped.
        screen.findViewById(R.id.textView_sdk_title_right).performClick();
        Host.idle(300);
        assertFalse(bluetooth.isDiscovering());
        assertTrue(Host.texts(screen).contains("Scan"));
        on.performClick();
        assertFalse(bluetooth.isEnabled());
        // Turning Bluetooth off also takes away the Scan action, not just the switch.
        Host.app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        Host.idle(300);
        assertFalse(on.isChecked());
        assertFalse(Host.texts(screen).contains("Scan"));
    }

    @Test
    public void theCardHandlersReadTheSimAndTheIdCardInTheReader() throws Exception {
        openPage();
        connect();
        // The arguments are ICCID, IMSI, SMS centre and slot; the write-card test reads the slot
        // back from CardReader.slot.
        CardReader.insertSim("89860012345678901234", "460001234567890", "+8613800100500", "1");
        // The arguments are name, ID number, address, validity period and photo bytes.
        CardReader.putIdCard("Zhang San", "110101199001011234", "Beijing", "2020.01.01-2040.01.01", PHOTO);
        JsonObject iccid = call("readCardICCID", "{}");
        assertEquals("SUCCESS", status(iccid));
        assertEquals("89860012345678901234", iccid.get("iccid").getAsString());
        JsonObject imsi = call("readCardIMSI", "{}");
        assertEquals("SUCCESS", status(imsi));
        assertEquals("460001234567890", imsi.get("imsi").getAsString());
        assertEquals("+8613800100500", imsi.get("smsp").getAsString());
        // With isUploadHeadImg false no upload is made; the photo is written to the file at
        // AppDirs.getAvatarDir(), which the last assertion reads.
        JsonObject card = call("readIdCardInfo", "{\"isUploadHeadImg\":false}");
        assertEquals("SUCCESS", status(card));
        assertEquals("Zhang San", card.get("idCardName").getAsString());
        assertEquals("110101199001011234", card.get("idCardNo").getAsString());
        assertEquals("Beijing", card.get("idCardAddress").getAsString());
        assertEquals("2020.01.01-2040.01.01", card.get("idCardPeriod").getAsString());
        assertArrayEquals(PHOTO, Files.readAllBytes(AppDirs.getAvatarDir().toPath()));
    }

    @Test
    public void callWriteCardWritesTheImsiForAnotherSlotOfTheSameSim() throws Exception {
        openPage();
        connect();
        // The request to write IMSI 460009876543210 into slot 2 of the SIM with this ICCID.
        String sim = "{\"iccid\":\"89860012345678901234\",\"slot\":\"2\",\"imsi\":\"460009876543210\",\"smsp\":\"+8613800100500\"}";
        // With no SIM in the reader the write answers NOT_INSERT before any ICCID check.
        assertEquals("NOT_INSERT", status(call("callWriteCard", sim)));
        CardReader.insertSim("89860012345678901234", "460001234567890", "+8613800100500", "1");
        // The SIM in the reader has the same ICCID and sits in slot 1, so the slot-2 IMSI is
        // written and both the slot and the IMSI change.
        assertEquals("SUCCESS", status(call("callWriteCard", sim)));
        assertEquals("2", CardReader.slot);
        assertEquals("460009876543210", CardReader.imsi);
        // the same slot again: nothing to write
        CardReader.imsi = "460001234567890";
        assertEquals("SUCCESS", status(call("callWriteCard", sim)));
        assertEquals("460001234567890", CardReader.imsi);
        // A SIM with a different ICCID is refused with ICCID_DISCORD.
        CardReader.insertSim("89860000000000000000", "460001234567890", "+8613800100500", "1");
        assertEquals("ICCID_DISCORD", status(call("callWriteCard", sim)));
    }

    @Test
    public void anEmptyReaderAnswersNotInsertedOrFailed() throws Exception {
        openPage();
        connect();
        assertEquals("NOT_INSERT", status(call("readCardICCID", "{}")));
        assertEquals("NOT_INSERT", status(call("readCardIMSI", "{}")));
        // With no ID card present the read fails outright, instead of answering NOT_INSERT as the
        // SIM reads do.
        assertEquals("FAILURE", status(call("readIdCardInfo", "{\"isUploadHeadImg\":false}")));
        // the ID card read, its photo refused by the page's upload address
        CardReader.putIdCard("Zhang San", "110101199001011234", "Beijing", "2020.01.01-2040.01.01", PHOTO);
        // The upload URL points at the test server's /no/upload path, so the card is read but its
        // photo upload fails.
        assertEquals("UPLOAD_FAILURE", status(call("readIdCardInfo",
                "{\"isUploadHeadImg\":true,\"request\":{\"url\":\"" + server.url() + "/no/upload\",\"body\":{}}}")));
    }

    @Test
    public void withoutAReaderEachCardHandlerAnswersNotConnected() throws Exception {
        openPage();
        // A SIM is inserted on purpose, so the only reason left for the answers is that no reader
        // is connected.
        CardReader.insertSim("89860012345678901234", "460001234567890", "+8613800100500", "1");
        for (String handler : new String[]{"readCardICCID", "readCardIMSI", "readIdCardInfo", "callWriteCard", "checkDeviceStatus"}) {
            // One JSON body is sent to all five handlers; the handler's name is the assertion
            // message, so a failure shows which handler broke.
            assertEquals(handler, "NOT_CONNECTION", status(call(handler, "{\"iccid\":\"89860012345678901234\",\"slot\":\"2\"}")));
        }
    }
}
