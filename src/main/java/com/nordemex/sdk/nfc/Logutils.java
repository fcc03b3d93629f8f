/*
 * Debug logging that forwards to android.util.Log.d only while isOpenLog is true, under TAG unless
 * a tag is passed.
 */
package com.nordemex.sdk.nfc;

import android.util.Log;

public class Logutils {
    public static boolean isOpenLog = true;
    public static String TAG = "IDReader";

    public Logutils() {
    }

    public static void d(String str) {
        if(isOpenLog) {
            Log.d(TAG, str);
        }

    }

    public static void d(String tag, String str) {
        if(isOpenLog) {
            Log.d(tag, str);
        }

    }
}
