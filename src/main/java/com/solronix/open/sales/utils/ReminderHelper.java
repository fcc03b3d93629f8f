package com.solronix.open.sales.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The new-message reminder is notification 8215 (App cancels it at start too).
 */
public class ReminderHelper {

    public static final int NOTIFICATION_ID = 8215;

    /**
     * The messages are on screen, so their reminder goes.
     */
    public static void checkReminder(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /**
     * At logout: every notification goes and the periodic pull stops.
     */
    public static void clearReminders(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        AlarmPullUtils.stopPull(context);
    }
}
