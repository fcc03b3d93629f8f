package com.solronix.open.sales.utils;

public class Base64 {

    /**
     * Standard Base64 on one line, with padding.
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
