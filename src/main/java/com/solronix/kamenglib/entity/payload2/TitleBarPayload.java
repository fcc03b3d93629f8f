/*
 * Describes a title bar parsed from JSON: text and background colours, whether a bottom border
 * shows, a title, and a left and a right button that each hold an icon, a value and a callback.
 * fromJson reads the top-level keys leniently, then builds both buttons from their nested objects,
 * using an empty object when one is absent. An object built by fromJson therefore never has a null
 * left or right, although the constructor accepts null for either. The two nested button classes
 * have the same three fields and the same parsing code.
 */
package com.solronix.kamenglib.entity.payload2;

import android.support.annotation.Nullable;

import org.json.JSONObject;

public final class TitleBarPayload {
    public String frontColor;
    public String backgroundColor;
    /**
     * Read with optBoolean, so a missing or non-boolean value gives false.
     */
    public boolean showHeaderBorderBottom;
    public String title;
    public LeftButtonPayload left;
    public RightButtonPayload right;

    public TitleBarPayload(String frontColor, String backgroundColor, boolean showHeaderBorderBottom, String title, LeftButtonPayload left, RightButtonPayload right) {
        this.frontColor = frontColor;
        this.backgroundColor = backgroundColor;
        this.showHeaderBorderBottom = showHeaderBorderBottom;
        this.title = title;
        this.left = left;
        this.right = right;
    }

    /**
     * A null js throws NullPointerException on the first optString. For
     * {"title":"Home","left":{"icon":"back"}}, the result has title Home, empty colours and
     * showHeaderBorderBottom false. Its left button has icon back with an empty value and
     * callback, and its right button has "" in all three fields.
     */
    public static TitleBarPayload fromJson(final JSONObject js) {
        String frontColor = js.optString("frontColor");
        String backgroundColor = js.optString("backgroundColor");
        boolean showHeaderBorderBottom = js.optBoolean("showHeaderBorderBottom");
        String title = js.optString("title");
        // Expects "left" to be an object. optJSONObject returns null when it is absent or is not
        // an object, in which case an empty object is used so every key reads as "".
        JSONObject leftJsonObject = js.optJSONObject("left");
        if (leftJsonObject == null) {
            leftJsonObject = new JSONObject();
        }
        // Built inline from the nested object rather than through LeftButtonPayload.fromJson,
        // though both read the same three keys.
        LeftButtonPayload left = new LeftButtonPayload(
                leftJsonObject.optString("icon"),
                leftJsonObject.optString("value"),
                leftJsonObject.optString("callback"));
        // "right" is handled the same way, so a missing button yields one with empty strings.
        JSONObject rightJsonObject = js.optJSONObject("right");
        if (rightJsonObject == null) {
            rightJsonObject = new JSONObject();
        }
        RightButtonPayload right = new RightButtonPayload(
                rightJsonObject.optString("icon"),
                rightJsonObject.optString("value"),
                rightJsonObject.optString("callback"));

        return new TitleBarPayload(frontColor, backgroundColor, showHeaderBorderBottom, title, left, right);
    }

    private String getFrontColor() {
        return frontColor;
    }

    private void setLeft(LeftButtonPayload left) {
        this.left = left;
    }

    private void setRight(RightButtonPayload right) {
        this.right = right;
    }

    private void setFrontColor(String frontColor) {
        this.frontColor = frontColor;
    }

    private void setShowHeaderBorderBottom(boolean showHeaderBorderBottom) {
        this.showHeaderBorderBottom = showHeaderBorderBottom;
    }

    private String getBackgroundColor() {
        return backgroundColor;
    }

    private void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    private String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    @Nullable
    private LeftButtonPayload getLeft() {
        return left;
    }

    @Nullable
    private RightButtonPayload getRight() {
        return right;
    }

    private boolean getShowHeaderBorderBottom() {
        return showHeaderBorderBottom;
    }

    /**
     * Right-hand button holding icon, value and callback strings, all read with optString.
     */
    public static final class RightButtonPayload {
        public String icon;
        public String value;
        public String callback;

        public RightButtonPayload(String icon, String value, String callback) {
            this.icon = icon;
            this.value = value;
            this.callback = callback;
        }

        /**
         * Reads the same three keys that TitleBarPayload.fromJson reads for the right button.
         * Unlike that path, a null js throws NullPointerException here.
         */
        public static RightButtonPayload fromJson(final JSONObject js) {
            return new RightButtonPayload(js.optString("icon"), js.optString("value"), js.optString("callback"));
        }

        private String getIcon() {
            return icon;
        }

        private void setIcon(String icon) {
            this.icon = icon;
        }

        private String getValue() {
            return value;
        }

        private void setValue(String value) {
            this.value = value;
        }

        private String getCallback() {
            return callback;
        }

        private void setCallback(String callback) {
            this.callback = callback;
        }
    }

    /**
     * Left-hand counterpart of RightButtonPayload, with identical fields and parsing.
     */
    public static final class LeftButtonPayload {
        public String icon;
        public String value;
        public String callback;

        public LeftButtonPayload(String icon, String value, String callback) {
            this.icon = icon;
            this.value = value;
            this.callback = callback;
        }

        /**
         * Same key set as RightButtonPayload.fromJson; each missing key becomes "".
         */
        public static LeftButtonPayload fromJson(final JSONObject js) {
            return new LeftButtonPayload(js.optString("icon"), js.optString("value"), js.optString("callback"));
        }

        private String getIcon() {
            return icon;
        }

        private void setIcon(String icon) {
            this.icon = icon;
        }

        private String getValue() {
            return value;
        }

        private void setValue(String value) {
            this.value = value;
        }

        private String getCallback() {
            return callback;
        }

        private void setCallback(String callback) {
            this.callback = callback;
        }
    }
}
