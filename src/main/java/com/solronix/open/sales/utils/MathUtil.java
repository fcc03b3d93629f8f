package com.solronix.open.sales.utils;

import com.solronix.open.sales.constant.Constant;

public class MathUtil {

    /**
     * Cents to yuan with two decimals: "1990" gives "19.90"; text that is not a number gives
     * "0.00".
     */
    public static String formatAmount(String cents) {
        int amount;
        try {
            amount = Integer.parseInt(cents);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        return Constant.Format.moneyFormat.format(amount / 100d);
    }

    /**
     * Groups an 11-digit phone number 3-4-4: "13812345678" gives "138 1234 5678". Anything else
     * is returned as it is.
     */
    public static String formatPhoneNumber(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }
}
