/*
 * Holds a title and an icon string read from JSON.
 */
package com.solronix.kamenglib.entity.payload2;

import org.json.JSONObject;

public final class TitleIconPayload {
    public String title;
    public String icon;

    public TitleIconPayload(String title, String icon) {
        this.title = title;
        this.icon = icon;
    }

    /**
     * Both keys are read with optString, so {"title":"Menu"} yields title Menu and icon "".
     */
    public static TitleIconPayload fromJson(final JSONObject js) {
        return new TitleIconPayload(js.optString("title"), js.optString("icon"));
    }

    private String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private String getIcon() {
        return icon;
    }

    private void setIcon(String icon) {
        this.icon = icon;
    }
}
