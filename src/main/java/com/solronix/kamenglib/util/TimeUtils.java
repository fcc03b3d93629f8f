/*
 * Formats epoch-millisecond timestamps for display and tests them against the current date. Each
 * method loads the time into a Calendar in the default time zone, reads its fields, then reloads
 * the same Calendar with System.currentTimeMillis() to compare. String overloads take decimal
 * millisecond text. Empty strings give false, 0 or "". Some overloads also catch
 * NumberFormatException, while the rest let it propagate.
 */
package com.solronix.kamenglib.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.solronix.kamenglib.constant.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    /**
     * Takes seconds and keeps only the largest unit: 125 gives minutes 2 and "2分钟", dropping the 5
     * seconds, while 45 gives "45秒". Integer division rounds toward zero, so -30 falls through to
     * "-30秒".
     */
    public static String formatDuration(int duration) {

        int minutes = duration / 60;
        if (minutes > 0) {

            StringBuilder buf = new StringBuilder();

            buf.append(minutes).append("分钟");
            return buf.toString();
        }

        StringBuilder buf = new StringBuilder();

        buf.append(duration).append("秒");
        return buf.toString();
    }

    /**
     * 格式化显示时间
     * <p>
     * 显示的规则如下：若是今天，则显示具体的时间如9:22 12:20
     * 若是昨天，则显示"昨天"加具体的时间
     * 若只是同一年，则显示月份和日期
     * 若不是同一年，则显示带年份的日期
     */
    public static String formatDisplayTime(Context context, long timeMillis) {
        // One Calendar is reused: the target's year and day-of-year are read first, before it is
        // overwritten with the current time.
        Calendar time = Calendar.getInstance();

        // 需要显示的时间
        time.setTimeInMillis(timeMillis);
        int year = time.get(Calendar.YEAR);
        int day = time.get(Calendar.DAY_OF_YEAR);

        // 当前的系统时间
        time.setTimeInMillis(System.currentTimeMillis());
        if (year == time.get(Calendar.YEAR)) {

            if (day == time.get(Calendar.DAY_OF_YEAR)) {
                return DateUtils.formatDateTime(context, timeMillis,
                        DateUtils.FORMAT_SHOW_TIME);
            } else if (time.get(Calendar.DAY_OF_YEAR) - day == 1) {
                return "昨天" + Constants.DateFormats.TIME.format(new Date(timeMillis));
            } else {
                return DateUtils.formatDateTime(context, timeMillis,
                        DateUtils.FORMAT_ABBREV_MONTH);
            }
        } else {
            // Covers the year boundary: moving now back one day and matching both fields catches a
            // target on the last day of the previous year when today is the first day of the year.
            time.add(Calendar.DAY_OF_YEAR, -1);
            if (year == time.get(Calendar.YEAR) && day == time.get(Calendar.DAY_OF_YEAR)) {
                return "昨天" + Constants.DateFormats.TIME.format(new Date(timeMillis));
            }
            return DateUtils.formatDateTime(context, timeMillis,
                    DateUtils.FORMAT_ABBREV_ALL);
        }
    }

    public static boolean isToday(long timeMillis) {
        Calendar time = Calendar.getInstance();
        // 需要显示的时间
        time.setTimeInMillis(timeMillis);
        int year = time.get(Calendar.YEAR);
        int day = time.get(Calendar.DAY_OF_YEAR);
        // 当前的系统时间
        time.setTimeInMillis(System.currentTimeMillis());

        return year == time.get(Calendar.YEAR) && day == time.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Null, empty or non-numeric text yields false instead of throwing.
     */
    public static boolean isToday(String timeMillis) {
        if (TextUtils.isEmpty(timeMillis)) {
            return false;
        }

        try {
            return isToday(Long.parseLong(timeMillis));
        } catch (NumberFormatException ignored) {
        }

        return false;
    }

    public static boolean isThisYear(long timeMillis) {
        Calendar time = Calendar.getInstance();
        // 需要显示的时间
        time.setTimeInMillis(timeMillis);
        int year = time.get(Calendar.YEAR);

        // 当前的系统时间
        time.setTimeInMillis(System.currentTimeMillis());

        return year == time.get(Calendar.YEAR);
    }

    /**
     * Matches year and month, so the same month in another year is rejected; parse errors give
     * false.
     */
    public static boolean isThisMonth(String timeMillis) {
        if (TextUtils.isEmpty(timeMillis)) {
            return false;
        }

        try {
            long longTimeMillis = Long.valueOf(timeMillis);

            Calendar time = Calendar.getInstance();
            // 需要显示的时间
            time.setTimeInMillis(longTimeMillis);
            int year = time.get(Calendar.YEAR);
            int month = time.get(Calendar.MONTH);

            // 当前的系统时间
            time.setTimeInMillis(System.currentTimeMillis());

            return year == time.get(Calendar.YEAR) && month == time.get(Calendar.MONTH);
        } catch (NumberFormatException ignored) {
        }

        return false;
    }

    /**
     * Returns 1 to 12 by adding one to Calendar's zero-based MONTH, and 0 for empty text;
     * non-numeric text throws NumberFormatException.
     */
    public static int getMonth(String timeMillis) {
        if (TextUtils.isEmpty(timeMillis)) {
            return 0;
        }

        Calendar time = Calendar.getInstance();
        // 需要显示的时间
        time.setTimeInMillis(Long.parseLong(timeMillis));

        return time.get(Calendar.MONTH) + 1;
    }

    public static boolean isThisMonth(long timeMillis) {
        Calendar time = Calendar.getInstance();
        // 需要显示的时间
        time.setTimeInMillis(timeMillis);
        int year = time.get(Calendar.YEAR);
        int month = time.get(Calendar.MONTH);

        // 当前的系统时间
        time.setTimeInMillis(System.currentTimeMillis());

        return year == time.get(Calendar.YEAR) && month == time.get(Calendar.MONTH);
    }

    /**
     * Returns 0 for empty text and otherwise the full year; non-numeric text throws.
     */
    public static int getYear(String timeMillis) {
        if (TextUtils.isEmpty(timeMillis)) {
            return 0;
        }

        Calendar time = Calendar.getInstance();
        // 需要显示的时间
        time.setTimeInMillis(Long.parseLong(timeMillis));

        return time.get(Calendar.YEAR);
    }

    /**
     * Builds "MM-dd HH:mm" by hand with zero padding, adding the year and a dash in front only
     * when it differs from the current year. For example month index 2, day 5, 9:07 in the current
     * year gives "03-05 09:07".
     */
    public static String formatShortDateTime(long timeMillis) {

        Calendar time = Calendar.getInstance();

        // 需要显示的时间
        time.setTimeInMillis(timeMillis);
        int year = time.get(Calendar.YEAR);
        int month = time.get(Calendar.MONTH);
        int day = time.get(Calendar.DAY_OF_MONTH);
        int hour = time.get(Calendar.HOUR_OF_DAY);
        int minute = time.get(Calendar.MINUTE);

        // 当前的系统时间
        time.setTimeInMillis(System.currentTimeMillis());

        StringBuilder buf = new StringBuilder();
        if (year != time.get(Calendar.YEAR)) {
            buf.append(year).append("-");
        }

        // Calendar.MONTH is zero-based, so it is incremented before padding.
        month++;
        if (month < 10) {
            buf.append("0");
        }
        buf.append(month).append("-");
        if (day < 10) {
            buf.append("0");
        }
        buf.append(day).append(" ");
        if (hour < 10) {
            buf.append("0");
        }
        buf.append(hour).append(":");
        if (minute < 10) {
            buf.append("0");
        }
        buf.append(minute);
        return buf.toString();
    }

    /**
     * Delegates to the shared DATE_TIME format from Constants.
     */
    public static String formatFullDate(long timeMillis) {
        return Constants.DateFormats.DATE_TIME.format(new Date(timeMillis));
    }

    /**
     * Chooses a pattern by year: "MM-dd HH:mm" for this year, else the four-digit-year form. Empty
     * text gives ""; non-numeric text throws.
     */
    public static String formatDateTimeAuto(String timeMillis) {
        if (TextUtils.isEmpty(timeMillis)) {
            return "";
        }
        long longTimeMillis = Long.parseLong(timeMillis);

        Date date = new Date(longTimeMillis);
        SimpleDateFormat format;
        if (isThisYear(longTimeMillis)) {
            // A new SimpleDateFormat is built on each call rather than kept in a shared field.
            format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        } else {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        }
        return format.format(date);
    }

    /**
     * Same parsing rules as formatDateTimeAuto, always with a two-digit year.
     */
    public static String formatShortYearDateTime(String timeMillis) {
        if (TextUtils.isEmpty(timeMillis)) {
            return "";
        }
        long longTimeMillis = Long.parseLong(timeMillis);

        Date date = new Date(longTimeMillis);
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.CHINA);
        return format.format(date);
    }

    /**
     * Same parsing rules, always with the four-digit year and seconds.
     */
    public static String formatDateTimeWithSeconds(String timeMillis) {
        if (TextUtils.isEmpty(timeMillis)) {
            return "";
        }
        long longTimeMillis = Long.parseLong(timeMillis);

        Date date = new Date(longTimeMillis);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(date);
    }
}
