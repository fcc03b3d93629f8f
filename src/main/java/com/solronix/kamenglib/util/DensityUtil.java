/*
 * Converts dp and sp sizes to whole pixels with the context's display metrics, rounding half up by
 * adding 0.5 before the int cast.
 */
package com.solronix.kamenglib.util;

import android.content.Context;

public final class DensityUtil {

    /**
     * Rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity also carries the user's font scale; e.g. 14sp at 3.0 gives 42.5, cast to
        // 42.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5F);
    }
}
