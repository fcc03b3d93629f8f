/*
 * Toggles Meizu's dark status-bar icon bit on a window through reflection; isFlyme is computed
 * once, from the build display string, when the class loads.
 */
package com.solronix.open.sales.utils.flyme;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Meizu Flyme: dark status-bar icons through its WindowManager.LayoutParams flag.
 */
public class FlymeUtils {

    public static final boolean isFlyme = Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");

    /**
     * False when the window does not know the Flyme flag.
     */
    public static boolean setStatusBarDarkIcon(Window window, boolean dark) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // OR sets the bit and AND with its complement clears it, so the window's other Meizu
            // flags keep their values; the flag constant is static and was read with a null
            // instance.
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
