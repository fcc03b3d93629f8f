package com.solronix.kamenglib.util;

public final class ObjectUtils {

    /**
     * The object's toString, or defaultValue when the object is null.
     */
    public static String toStringOrDefault(Object object, String defaultValue) {
        return object == null ? defaultValue : object.toString();
    }
}
