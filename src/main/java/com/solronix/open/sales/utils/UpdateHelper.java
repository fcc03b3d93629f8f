package com.solronix.open.sales.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When to check for a new version: once a day, or at every check while a mandatory upgrade is
 * pending. Kept in the "update" preferences.
 */
public class UpdateHelper {

    public static final long CHECK_INTERVAL = 24 * 60 * 60 * 1000L;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("update", Context.MODE_PRIVATE);
    }

    public static boolean shouldCheckUpdate(Context context) {
        SharedPreferences prefs = prefs(context);
        return !prefs.getBoolean("upgrade_optional", true)
                || System.currentTimeMillis() - prefs.getLong("last_check_time", 0) >= CHECK_INTERVAL;
    }

    public static void saveLastCheckTime(Context context, long time) {
        prefs(context).edit().putLong("last_check_time", time).apply();
    }

    public static void setUpgradeOptional(Context context, boolean optional) {
        prefs(context).edit().putBoolean("upgrade_optional", optional).apply();
    }
}
