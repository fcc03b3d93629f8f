package com.solronix.kamenglib.util;

import android.content.Context;

import com.solronix.open.sales.utils.SystemInfoUtil;

/**
 * The network facts the SDK signs and checks, from the host app's SystemInfoUtil.
 */
public final class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        return SystemInfoUtil.isNetworkConnected();
    }

    public static String getNetworkType(Context context) {
        return SystemInfoUtil.getNetworkType();
    }

    public static String getLocalIpAddress() {
        return SystemInfoUtil.getLocalIpAddress();
    }
}
