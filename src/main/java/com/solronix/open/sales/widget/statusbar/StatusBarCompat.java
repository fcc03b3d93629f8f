package com.solronix.open.sales.widget.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarCompat {

    /**
     * Colours the status bar from Lollipop on; earlier systems keep theirs.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
