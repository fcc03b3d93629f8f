package com.solronix.kamenglib.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 without line breaks, as the web page expects its replies.
 */
public final class Base64Utils {

    public static String encodeBase64(String text) {
        return encodeBase64(text.getBytes(Charset.forName("UTF-8")));
    }

    public static String encodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
