package com.solronix.kamenglib.util;

import android.content.Context;

/**
 * Packs the results of the detector checks into a bit mask.
 */
public class StatusFlags {

    /**
     * get the status of current android device
     *
     * @return - bit value(from the lowest side bit to the highest side bit)
     * <ul>
     * <li>bit 0, su binary</li>
     * <li>bit 1, hook packages</li>
     * <li>bit 2, stack trace check</li>
     * </ul>
     */
    public static int getStatusFlags(Context context) {
        // The bits are independent. For example, an su binary plus a stack trace hit gives 1 | 4 =
        // 5.
        int flags = 0;
        if (RootAndHookDetector.hasSuBinary()) {
            flags = 1;
        }
        if (RootAndHookDetector.hasHookPackages(context)) {
            flags |= 2;
        }
        if (RootAndHookDetector.checkStackTrace()) {
            flags |= 4;
        }

        return flags;
    }
}
