/*
 * Switches MIUI's dark status-bar mode on a window by reflection; isMiui is fixed at class load by
 * whether the MIUI version system property is non-empty, read through the hidden
 * SystemProperties.get.
 */
package com.solronix.open.sales.utils.miui;

import android.app.Activity;
import android.view.Window;

import java.lang.reflect.Method;

/**
 * Xiaomi MIUI: dark status-bar icons through its Window.setExtraFlags.
 */
public class MIUIUtils {

    public static final boolean isMiui = !android.text.TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));

    private static String getSystemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            // Any reflection failure yields null, which TextUtils.isEmpty treats as empty, so
            // isMiui comes out false.
            return null;
        }
    }

    /**
     * False when the window has no MIUI extra flags.
     */
    public static boolean setStatusBarDarkMode(Activity activity, boolean dark) {
        try {
            Window window = activity.getWindow();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int flag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the mask: only this flag changes, set to the flag when dark
            // and to 0 otherwise.
            setExtraFlags.invoke(window, dark ? flag : 0, flag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
