/*
 * Gathers a token with application, timestamp, user and package identifiers, and writes them as a
 * flat JSON object of six quoted strings. It starts empty and is filled by assigning the public
 * fields, because the setters are private.
 */
package com.solronix.kamenglib.entity.payload2;

import com.solronix.kamenglib.entity.JsonSerializable;
import com.solronix.kamenglib.util.ObjectUtils;

public final class TokenPayload implements JsonSerializable {
    public String token;
    public String applicationId;
    /**
     * Kept as text, so toJson emits the timestamp quoted, for example "timestamp":"12345", not as
     * a number.
     */
    public String timestamp;
    public String userId;
    public String userPhone;
    public String packageName;

    public TokenPayload() {

    }

    private String getToken() {
        return token;
    }

    private void setToken(String token) {
        this.token = token;
    }

    private void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    private String getApplicationId() {
        return applicationId;
    }

    private void setTimestamp(final String timestamp) {
        this.timestamp = timestamp;
    }

    private String getTimestamp() {
        return timestamp;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    private String getUserId() {
        return userId;
    }

    private void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    private String getUserPhone() {
        return userPhone;
    }

    private void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    private String getPackageName() {
        return packageName;
    }

    @Override
    public final String toJson() {
        // Field order is fixed. The first three keys match DeviceInfoPayload, including the
        // applicationID spelling, with userId and userPhone in place of iccid, imei and uid.
        return "{"
                + "\"token\":" + "\"" + ObjectUtils.toStringOrDefault(token, "") + "\","
                + "\"applicationID\":" + "\"" + ObjectUtils.toStringOrDefault(applicationId, "") + "\","
                + "\"timestamp\":" + "\"" + ObjectUtils.toStringOrDefault(timestamp, "") + "\","
                + "\"userId\":" + "\"" + ObjectUtils.toStringOrDefault(userId, "") + "\","
                + "\"userPhone\":" + "\"" + ObjectUtils.toStringOrDefault(userPhone, "") + "\","
                + "\"packageName\":" + "\"" + ObjectUtils.toStringOrDefault(packageName, "") + "\""
                + "}";
    }
}
