/*
 * Holds a request url and a JSON body, parsed from a nested JSON object.
 */
package com.solronix.kamenglib.entity.payload2;

import org.json.JSONObject;

public final class RequestInfo {
    public RequestInfo(String url, JSONObject body) {
        this.url = url;
        this.body = body;
    }

    /**
     * A null input gives null back, which lets UploadInfo.fromJson pass an absent request straight
     * through.
     */
    public static RequestInfo fromJson(JSONObject obj) {
        if (obj == null)
            return null;
        return new RequestInfo(obj.optString("url"),
                obj.optJSONObject("body"));
    }

    public String url;
    /**
     * The nested object is kept as given. It is null when the key is missing or does not hold a
     * JSON object.
     */
    public JSONObject body;

    private String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private JSONObject getBody() {
        return body;
    }

    private void setBody(JSONObject body) {
        this.body = body;
    }
}
