package com.solronix.open.sales.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signing. A token is Base64 (one line) of "sign,phone,password", where sign is the
 * lower-case hex MD5 of userId + time + pwd; the server repeats the MD5 to check it.
 */
public class LoginUtil {

    public static String generateToken(long time, String pwd, String userId, String phone, String password) {
        String sign = md5(userId + time + pwd);
        String token = sign + "," + phone + "," + password;
        return Base64.encodeToString(token.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * "version:data", e.g. "2:..." for an EncryptUtil result.
     */
    public static String encodeAuth(String version, String data) {
        return version + ":" + data;
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
