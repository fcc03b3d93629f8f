/*
 * Describes one step read from JSON: a url, depiction text, a stepCode, a destroyed flag and an
 * apiComplete value kept as a string, plus a payload of the caller's type. fromJson reads only the
 * five scalar keys. The payload never comes from the JSON object, so callers parse it themselves
 * and pass it in.
 */
package com.solronix.kamenglib.entity.payload2;

import org.json.JSONObject;

public final class StepInfo<T extends Object> {

    /**
     * 跳转的url地址
     */
    public String url;

    /**
     * stepCode步骤描述
     */
    public String depiction;

    /**
     * 步骤代码
     */
    public String stepCode;

    /**
     * false when the key is missing from the parsed object.
     */
    public boolean destroyed;

    /**
     * api是否完成
     */
    public String apiComplete;

    /**
     * Typed by the caller and stored as given, possibly null; this class never inspects it.
     */
    public T payload;

    public StepInfo(String url, String depiction, String stepCode, boolean destroyed, String apiComplete, T payload) {
        this.url = url;
        this.depiction = depiction;
        this.stepCode = stepCode;
        this.destroyed = destroyed;
        this.apiComplete = apiComplete;
        this.payload = payload;
    }

    /**
     * obj must not be null. Missing string keys become empty strings, so {"stepCode":"A1"} gives
     * url "", depiction "", stepCode "A1", destroyed false and apiComplete "".
     */
    public static <T extends Object> StepInfo<T> fromJson(JSONObject obj, T payload) {
        return new StepInfo<T>(obj.optString("url"), obj.optString("depiction"), obj.optString("stepCode"),
                obj.optBoolean("destroyed"), obj.optString("apiComplete"), payload);

    }

    private String getApiComplete() {
        return apiComplete;
    }

    private void setPayload(T payload) {
        this.payload = payload;
    }

    private void setApiComplete(String apiComplete) {
        this.apiComplete = apiComplete;
    }

    private void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    private void setDepiction(String depiction) {
        this.depiction = depiction;
    }

    private boolean isDestroyed() {
        return destroyed;
    }

    private T getPayload() {
        return payload;
    }

    private void setStepCode(String stepCode) {
        this.stepCode = stepCode;
    }

    private String getDepiction() {
        return depiction;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private String getStepCode() {
        return stepCode;
    }

    private String getUrl() {
        return url;
    }
}
