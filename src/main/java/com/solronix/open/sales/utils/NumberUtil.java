package com.solronix.open.sales.utils;

public class NumberUtil {

    /**
     * True when the text holds an emoji or another symbol outside the plain character set (a
     * surrogate pair or an OTHER_SYMBOL character).
     */
    public static boolean isIllegalInput(CharSequence source) {
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL) {
                return true;
            }
        }
        return false;
    }
}
