package com.solronix.kamenglib.util;

public final class ObjectUtils {

    /**
     * The object's toString, or defaultValue when the object is null.
     */
    public static String toStringOrDefault(Object object, String defaultValue) {
        return object == null ? defaultValue : object.toString();
    }

    /**
     * The value with the characters that JSON string syntax reserves escaped, to be written between
     * quotes.
     */
    public static String escapeJson(String value) {
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.toString();
    }
}
