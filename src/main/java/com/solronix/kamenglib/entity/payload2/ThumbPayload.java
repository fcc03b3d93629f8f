/*
 * Holds a thumbnail picture string and a type, written out as a two-key JSON object of quoted
 * strings.
 */
package com.solronix.kamenglib.entity.payload2;

import com.solronix.kamenglib.entity.JsonSerializable;
import com.solronix.kamenglib.util.ObjectUtils;

public final class ThumbPayload implements JsonSerializable {
    public String thumbPic;
    public String type;

    public ThumbPayload(String thumbPic, String type) {
        this.thumbPic = thumbPic;
        this.type = type;
    }

    private String getThumbPic() {
        return thumbPic;
    }

    private void setThumbPic(String thumbPic) {
        this.thumbPic = thumbPic;
    }

    private void setType(String type) {
        this.type = type;
    }

    private String getType() {
        return type;
    }

    @Override
    public final String toJson() {
        // Keys are thumbPic then type, and each value is quoted after ObjectUtils applies the ""
        // default. A thumbPic of a.jpg and a type of 1 give {"thumbPic":"a.jpg","type":"1"}.
        return "{"
                + "\"thumbPic\":" + "\"" + ObjectUtils.toStringOrDefault(thumbPic, "") + "\","
                + "\"type\":" + "\"" + ObjectUtils.toStringOrDefault(type, "") + "\""
                + "}";
    }
}
