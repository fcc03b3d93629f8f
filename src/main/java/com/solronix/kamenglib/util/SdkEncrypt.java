package com.solronix.kamenglib.util;

import android.content.Context;

import com.solronix.kamenglib.database.MessageDao;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the SDK's requests with the app secret the SDK was registered with (the "ac" row); the SDK
 * server, which issued that secret with the app id, checks the signature (BoryaAuth header).
 */
public final class SdkEncrypt {

    private static final SdkEncrypt INSTANCE = new SdkEncrypt();

    public static SdkEncrypt get() {
        return INSTANCE;
    }

    /**
     * Hex HMAC-SHA256 of the text under the app secret.
     */
    public String encrypt(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(MessageDao.requireInstance().getAccountPair()[1].getBytes(Charset.forName("UTF-8")), "HmacSHA256"));
            return SignUtils.toHexString(mac.doFinal(text.getBytes(Charset.forName("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The request token: the device parameters signed together with the key and the request time.
     */
    public String signParams(Context context, String params, String key, long time) {
        return encrypt(params + "," + key + "," + time);
    }
}
