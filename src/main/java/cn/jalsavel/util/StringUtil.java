package cn.jalsavel.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the loosely typed values of the server's JSON maps: numbers may come as Integer, Long,
 * Double or String.
 */
public class StringUtil {

    /**
     * "" for null, so the value can always be sent as a request parameter.
     */
    public static String getString(Object value) {
        return value == null ? "" : value.toString();
    }

    public static Integer getInteger(Object value) {
        Long l = getLong(value);
        return l == null ? null : l.intValue();
    }

    /**
     * Null for null, an empty string or a value that is not a number.
     */
    public static Long getLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return isEmpty(getString(value)) ? null : Long.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * True for Boolean.TRUE, "true" (any case) and "1".
     */
    public static boolean getBoolean(Object value) {
        String s = getString(value).trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss", the form of the records' addTime.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
