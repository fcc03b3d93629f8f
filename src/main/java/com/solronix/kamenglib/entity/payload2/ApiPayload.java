/*
 * Holds a type and an apiComplete string read from a JSON object, with public fields and private
 * accessors.
 */
package com.solronix.kamenglib.entity.payload2;

import org.json.JSONObject;

public final class ApiPayload {
    public String type;
    public String apiComplete;

    public ApiPayload(String type, String apiComplete) {
        this.type = type;
        this.apiComplete = apiComplete;
    }

    /**
     * Reads both keys with optString, so a missing key yields an empty string rather than null or
     * an exception.
     */
    public static ApiPayload fromJson(final JSONObject js) {
        return new ApiPayload(js.optString("type"), js.optString("apiComplete"));
    }

    private String getType() {
        return type;
    }

    private void setType(String type) {
        this.type = type;
    }

    private String getApiComplete() {
        return apiComplete;
    }

    private void setApiComplete(String apiComplete) {
        this.apiComplete = apiComplete;
    }
}
