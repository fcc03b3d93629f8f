/*
 * Schedules a repeating inexact alarm that starts PushIntentService with msgId "0", msgType "0"
 * and tag "AlarmPullUtils". startPull and stopPull build the PendingIntent the same way, so cancel
 * matches the scheduled alarm.
 */
package com.solronix.open.sales.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.solronix.open.sales.service.PushIntentService;

/**
 * Pulls new messages every five minutes through PushIntentService while a user is logged in.
 */
public class AlarmPullUtils {

    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    public static final long PULL_INTERVAL = 5 * 60 * 1000L;

    private static PendingIntent pullIntent(Context context) {
        // Request code 0 and an equal Intent give both methods the same PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes its extras.
        return PendingIntent.getService(context, 0,
                PushIntentService.createIntent(context, "0", "0", "AlarmPullUtils", true),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Starting again only replaces the same alarm.
     */
    public static void startPull(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device; the first pull comes about one interval from
        // now, and the system may shift inexact repeats.
        manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + PULL_INTERVAL, PULL_INTERVAL, pullIntent(context));
    }

    public static void stopPull(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels by matching an equal PendingIntent.
        manager.cancel(pullIntent(context));
    }
}
