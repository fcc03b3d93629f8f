/*
 * Stand-in for the Bluetooth card reader device behind kamenglib's device/CardReaderManager (the
 * reader's vendor SDK is not served anywhere): a reader, reached over the Bluetooth serial-port
 * socket CardReaderManager opens, holding a SIM card (ICCID, IMSI, SMS centre, slot) and an ID
 * card, all of which a test sets. While that socket is connected it answers the reads from them and
 * the IMSI write. Nothing is inserted until a test inserts it.
 */
package reader;

import android.bluetooth.BluetoothSocket;

public final class CardReader {

    /** The SIM in the reader: ICCID ("" = no card), IMSI, SMS centre number and slot. */
    public static volatile String iccid = "", imsi, smsp, slot;
    /** The ID card on the reader: name, number, address, validity period, photo (image bytes). */
    public static volatile String[] idCard;
    public static volatile byte[] avatar;
    /** The socket to the reader, once connected. */
    public static volatile BluetoothSocket socket;

    /** For tests: puts a SIM into the reader. */
    public static void insertSim(String iccidValue, String imsiValue, String smspValue, String slotValue) {
        iccid = iccidValue;
        imsi = imsiValue;
        smsp = smspValue;
        slot = slotValue;
    }

    /** For tests: lays an ID card on the reader; null takes it away. */
    public static void putIdCard(String name, String number, String address, String period, byte[] photo) {
        idCard = name == null ? null : new String[]{name, number, address, period};
        avatar = photo;
    }

    public static void connect(BluetoothSocket connected) {
        socket = connected;
    }

    public static void disconnect() {
        socket = null;
    }

    static boolean connected() {
        BluetoothSocket s = socket;
        return s != null && s.isConnected();
    }

    public static String version() {
        return connected() ? "CR-1.0" : null;
    }

    /** ICCID of the SIM, "" without a card, null when not connected. */
    public static String readIccid() {
        return connected() ? iccid : null;
    }

    /** {IMSI, SMS centre}, empty without a card, null when not connected. */
    public static String[] readImsi() {
        if (!connected()) return null;
        return iccid == null || iccid.isEmpty() ? new String[0] : new String[]{imsi, smsp};
    }

    /** {name, number, address, period} of the ID card, null without one or when not connected. */
    public static String[] readIdCard() {
        return connected() ? idCard : null;
    }

    public static String readSlot() {
        return slot;
    }

    /** Writes the IMSI for the slot; false without a card or when not connected. */
    public static boolean writeImsi(String slotValue, String imsiValue) {
        if (!connected() || iccid == null || iccid.isEmpty()) return false;
        slot = slotValue;
        imsi = imsiValue;
        return true;
    }
}
