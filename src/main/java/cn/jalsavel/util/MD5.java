/*
 * Hashes text with MD5 over its UTF-8 bytes and renders the 16-byte digest as 32 hex characters.
 */
package cn.jalsavel.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * The lower-case hex MD5 of the UTF-8 bytes of the text.
     */
    public static String MD5Encode(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")))) {
                // Masking with 0xff makes the byte unsigned, so -1 prints as "ff". The %02x
                // pattern pads 10 to "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this exception is turned into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
