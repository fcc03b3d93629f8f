/*
 * Turns epoch milliseconds into short display strings, using the shared date format in
 * Constant.Format and a localized "yesterday" string. formatMessageTime compares the time with the
 * current calendar to pick one of four shapes. formatDate is the lenient form for values that
 * arrive as text.
 */
package com.solronix.open.sales.utils;

import android.content.Context;

import com.solronix.open.sales.R;
import com.solronix.open.sales.constant.Constant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Milliseconds as text to "yyyy-MM-dd"; text that is not a number is returned as it is.
     */
    public static String formatDate(String millis) {
        try {
            return Constant.Format.DATE_FORMAT.format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    /**
     * Today "HH:mm", yesterday "Yesterday HH:mm", this year "MM-dd HH:mm", earlier "yyyy-MM-dd".
     */
    public static String formatMessageTime(Context context, long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        Date date = time.getTime();
        // Different calendar years: only the yesterday check can still match, e.g. a message from
        // Dec 31 viewed on Jan 1. Anything else, including a time in a later year, gets the full
        // date.
        if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            Calendar yesterday = (Calendar) now.clone();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (time.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                    && time.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                return context.getString(R.string.message_time_yesterday,
                        new SimpleDateFormat("HH:mm", Locale.CHINA).format(date));
            }
            return Constant.Format.DATE_FORMAT.format(date);
        }
        // Same year, so this difference counts calendar days, not 24-hour spans: 23:50 yesterday
        // viewed at 00:10 gives 1. A negative value (a future time) falls through to "MM-dd
        // HH:mm".
        int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (days == 0) {
            return hm;
        } else if (days == 1) {
            return context.getString(R.string.message_time_yesterday, hm);
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
