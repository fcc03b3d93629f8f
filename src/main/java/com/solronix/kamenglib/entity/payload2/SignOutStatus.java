/*
 * Holds whether sign-out happened, parsed from JSON.
 */
package com.solronix.kamenglib.entity.payload2;

import org.json.JSONObject;

/**
 * Description: 退出账户状态
 */
public final class SignOutStatus {
    /**
     * 是否注销成功
     */
    public boolean isSignOut;

    /**
     * A null object yields a status with isSignOut false rather than null. A missing key also
     * gives false.
     */
    public static SignOutStatus fromJson(JSONObject obj) {
        if (obj == null) {
            return new SignOutStatus(false);
        }
        return new SignOutStatus(obj.optBoolean("isSignOut"));
    }

    public SignOutStatus(boolean signedOut) {
        isSignOut = signedOut;
    }

    private boolean isSignedOut() {
        return isSignOut;
    }

    private void setSignedOut(boolean signedOut) {
        isSignOut = signedOut;
    }
}
