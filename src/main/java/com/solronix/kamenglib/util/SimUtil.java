package com.solronix.kamenglib.util;

import android.content.Context;
import android.text.TextUtils;

import com.solronix.open.sales.utils.SystemInfoUtil;

public final class SimUtil {

    /**
     * The phone's IMEIs, or null when none can be read (no READ_PHONE_STATE).
     */
    public static String[] getImeis(Context context) {
        String imei = SystemInfoUtil.getDeviceId();
        return TextUtils.isEmpty(imei) ? null : new String[]{imei};
    }
}
