// Stand-in for ShareSDK's MobTools (com.mob.tools.utils.R): getCachePath only.
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class R {
    /** The SDK's cache folder (made if missing) under the app's cache dir, ending in "/"; category, if given, is a subfolder. */
    public static String getCachePath(Context context, String category) {
        File dir = new File(context.getCacheDir(), category == null ? "Mob" : "Mob/" + category);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
