/*
 * Parses a target url and a flag for whether it should be loaded from a JSON object. Parsing is
 * one way; no serialiser is defined here.
 */
package com.solronix.kamenglib.entity.payload2;

import org.json.JSONObject;

public final class LoadUrlInfo {

    /**
     * 跳转的url地址
     */
    public String url;

    /**
     * 是否需要加载
     */
    public boolean isLoad;

    public LoadUrlInfo(String url, boolean isLoad) {
        this.url = url;
        this.isLoad = isLoad;
    }

    /**
     * obj must not be null, or optString throws NullPointerException. A missing url becomes an
     * empty string, and a missing isLoad becomes false.
     */
    public static LoadUrlInfo fromJson(JSONObject obj) {
        return new LoadUrlInfo(obj.optString("url"),
                obj.optBoolean("isLoad"));
    }

    private String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private void setLoad(boolean load) {
        isLoad = load;
    }

    private boolean isLoad() {
        return isLoad;
    }
}
