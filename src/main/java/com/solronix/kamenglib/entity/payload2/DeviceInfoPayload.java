/*
 * Collects seven device and app identity strings in public fields and writes them out as a flat
 * JSON object built by string concatenation. Instances start empty through the no-argument
 * constructor, and callers assign the public fields directly because the setters are private.
 * toJson then emits every field, whether or not it was set.
 */
package com.solronix.kamenglib.entity.payload2;

import com.solronix.kamenglib.entity.JsonSerializable;
import com.solronix.kamenglib.util.ObjectUtils;

public final class DeviceInfoPayload implements JsonSerializable {
    public String token;
    public String applicationId;
    public String timestamp;
    public String iccid;
    public String imei;
    public String uid;
    public String packageName;

    /**
     * Leaves every field null; toJson passes each field to ObjectUtils.toStringOrDefault with ""
     * as the default.
     */
    public DeviceInfoPayload() {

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

    private void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    private String getTimestamp() {
        return timestamp;
    }

    private void setIccid(String iccid) {
        this.iccid = iccid;
    }

    private String getIccid() {
        return iccid;
    }

    private void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    private String getPackageName() {
        return packageName;
    }

    private void setImei(String imei) {
        this.imei = imei;
    }

    private String getImei() {
        return imei;
    }

    private void setUid(String uid) {
        this.uid = uid;
    }

    private String getUid() {
        return uid;
    }

    @Override
    public final String toJson() {
        // Keys appear in a fixed order and every value is wrapped in quotes, so all seven come out
        // as JSON strings. The key for applicationId is spelled applicationID. For example, with
        // token abc and ObjectUtils giving "" for the unset fields, the output begins
        // {"token":"abc","applicationID":"",...
        return "{"
                + "\"token\":" + "\"" + ObjectUtils.toStringOrDefault(token, "") + "\","
                + "\"applicationID\":" + "\"" + ObjectUtils.toStringOrDefault(applicationId, "") + "\","
                + "\"timestamp\":" + "\"" + ObjectUtils.toStringOrDefault(timestamp, "") + "\","
                + "\"iccid\":" + "\"" + ObjectUtils.toStringOrDefault(iccid, "") + "\","
                + "\"imei\":" + "\"" + ObjectUtils.toStringOrDefault(imei, "") + "\","
                + "\"uid\":" + "\"" + ObjectUtils.toStringOrDefault(uid, "") + "\","
                + "\"packageName\":" + "\"" + ObjectUtils.toStringOrDefault(packageName, "") + "\""
                + "}";
    }
}
