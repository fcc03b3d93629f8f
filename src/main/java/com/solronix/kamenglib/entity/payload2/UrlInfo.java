/*
 * Wraps one target url read from JSON. A missing url key becomes an empty string, and a null
 * object throws NullPointerException.
 */
package com.solronix.kamenglib.entity.payload2;

import org.json.JSONObject;

public final class UrlInfo {
    public UrlInfo(String url) {
        this.url = url;
    }

    public static UrlInfo fromJson(JSONObject obj) {
        return new UrlInfo(obj.optString("url"));
    }

    /**
     * 跳转的url地址
     */
    public String url;

    private String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }
}
