/*
 * Reads cards through the phone's own NFC radio and exchanges data only with NFC-B tags. init
 * derives a serial from the telephony device ID and blocks on a network logon whose reply sets
 * readable. open accepts either an Intent carrying a tag or a Tag itself, records its UID and
 * type, and connects only NFC-B tags; exchange and transceive then send commands over that
 * connection. The stream-style write and readRawResponse always return false and null.
 */
package evdezo.cc.ht30x.v3;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import evdezo.cc.common.ByteUtil;
import evdezo.cc.common.HttpUtil;
import evdezo.cc.ht30x.Ht30xConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

//nfcb
public class NfcReader extends BaseCardReader {
    public static String TAG = "HTBFCReader";

    public boolean connected = false;
    public Object lock3 = new Object();

    public NfcB nfc = null;
    /**
     * Tag kind chosen in open: 32 for NFC-B, 31 for NFC-A and 33 for Mifare; transceive only sends
     * when it is 32.
     */
    public int tagType = 32;


    public NfcReader() {
        super();
        this.mcuSerial = "123456789012";
    }

    @Override
    public void init(Context context, Handler handler) {
        super.init(context, handler);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        // A null or empty ID leaves authKey untouched and sets the serial to NFC.
        if (deviceId == null || deviceId.isEmpty()) {
            this.mcuSerial = "NFC";
        }else {
            authKey = deviceId;
            // Takes characters 7 to 13 of the ID, so an ID shorter than 14 characters throws here;
            // a 15-digit ID gives N followed by 7 of its digits.
            this.mcuSerial = "N"+ authKey.substring(7,14);
        }

        // Runs at the end of init, so init returns only after the logon request has finished.
        logon(Ht30xConfig.userId, Ht30xConfig.password);
    }

    private void logon(String uid, String pwd) {
        final Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("upwd", pwd);
        params.put("did", authKey);

        // Android rejects network I/O on the main thread, so the request runs on a worker thread,
        // but join below still makes the caller wait for it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run(){
                String retstr = HttpUtil.request("http://203.0.113.10:18080/samsys/deviceLogon.action" ,params);
                Log.d(TAG, retstr);
                ObjectMapper mapper = new ObjectMapper();
                try {
                    // readable becomes true only when the JSON reply's message field is exactly
                    // success; a parse failure leaves readable as it was.
                    String message = mapper.readTree(retstr).path("message").asText();
                    Log.d(TAG, message);
                    if (message.equals("success")) {
                        readable = true;
                    }else {
                        readable = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();

        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean open(Object tag) {
        Tag nfctag = null;
        // State from the previous tag is cleared first, so a failed open leaves connected false
        // and the UID empty.
        connected = false;
        currentUid = "";

        if (tag instanceof Intent) {
            nfctag =((Intent) tag).getParcelableExtra(NfcAdapter.EXTRA_TAG);
        } else if (tag instanceof Tag) {
            nfctag = (Tag) tag;
        }else {
            Log.d(TAG, "Object is not Tag or Intent!!!");
            return false;
        }

        if (nfctag != null) {
            // Only the first entry of the tech list decides the type.
            if (nfctag.getTechList()[0].contains("NfcB")) {
                tagType = 32;
                currentUid = ByteUtil.bytesToHexString(nfctag.getId());
                Log.d(TAG, currentUid);
                nfc = NfcB.get(nfctag);
                if (nfc != null)  try {
                    // connect can throw; connected then stays false and open returns false.
                    nfc.connect();
                    connected = nfc.isConnected();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }else if (nfctag.getTechList()[0].contains("NfcA")) {
                // NFC-A and Mifare tags only record their type and no connection is made, so open
                // returns false for them.
                tagType = 31;
                //NfcA
            }else if (nfctag.getTechList()[0].contains("Mifare")) {
                tagType = 33;
            }else {
                //Unknown Tag
                Log.d(TAG, "unknown Tag!!!!");
            }
        }else {
            //Tag is null
            Log.d(TAG, "tag is null!!!");
        }

        return connected;
    }

    @Override
    public byte[] exchange(byte[] cmd) {
        return this.transceive(cmd);
    }


    @Override
    public void close() {
        // Does nothing when no NFC-B connection was made.
        if (nfc == null) return;
        try {
            nfc.close();
            connected = false;
            nfc = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean write(byte[] data) {
        return false;
    }

    @Override
    public byte[] readRawResponse() {
        return null;
    }

    @Override
    public byte[] transceive(byte[] cmd) {
        byte[] _ret = null;
        byte[] resp = null;

        if (tagType == 32 && nfc != null && nfc.isConnected()) {

            if (Ht30xConfig.debug) {
                Log.d(TAG, ">>"+ ByteUtil.bytesToHexString(cmd));
            }
            int tries = 0;
            // The loop runs once with tries at 0; a reply of 2 or fewer bytes or an IOException
            // leaves the result null.
            for (; tries<=0; tries++) {
                try {
                    // A dropped connection is closed and then reopened after 10 ms before sending.
                    if (!nfc.isConnected()) {
                        nfc.close();
                        Thread.sleep(10);
                        nfc.connect();
                    }

                    resp = nfc.transceive(cmd);
                    if (resp != null && resp.length > 2) {
                        // The last byte of the reply is dropped, e.g. a 5-byte reply returns its
                        // first 4 bytes.
                        _ret = new byte[resp.length - 1];
                        System.arraycopy(resp, 0 , _ret, 0, resp.length -1);
                        break;
                    }
                } catch (IOException e) {
                    Log.e(TAG, "NFC Exception,Re Try..." + String.valueOf(tries) );
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }


        if (_ret == null) {
            Log.d(TAG, "NFC recv is null!!!");
        }else if (Ht30xConfig.debug) {
            // Logs the full reply, including the byte dropped above.
            Log.d(TAG, "<<"+ ByteUtil.bytesToHexString(resp));
        }

        return _ret;
    }


    @Override
    public boolean isOpen() {
        return nfc != null && nfc.isConnected() && nfc.isConnected();
    }


}
