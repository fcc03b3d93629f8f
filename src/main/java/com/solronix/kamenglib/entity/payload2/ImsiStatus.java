/*
 * Holds a status, an imsi and an smsp value as strings and writes them as a flat JSON object. Each
 * value passes through ObjectUtils.toStringOrDefault with an empty default.
 */
package com.solronix.kamenglib.entity.payload2;

import com.solronix.kamenglib.entity.JsonSerializable;
import com.solronix.kamenglib.util.ObjectUtils;

/**
 * Description: imsi状态
 */
public final class ImsiStatus implements JsonSerializable {

    /**
     * 状态
     */
    public String status;

    /**
     * 值
     */
    public String imsi;

    /**
     * Arguments go in the order status, imsi, smsp, which is also the key order toJson writes.
     */
    public ImsiStatus(String status, String imsi, String smsp) {
        this.status = status;
        this.imsi = imsi;
        this.smsp = smsp;
    }

    public String smsp;

    @Override
    public final String toJson() {
        // For example, status "1", imsi "460" and smsp "86" give
        // {"status":"1","imsi":"460","smsp":"86"}.
        return "{" + "\"status\":" + "\"" + ObjectUtils.toStringOrDefault(status, "") + "\"," + "\"imsi\":" + "\"" +
                ObjectUtils.toStringOrDefault(imsi, "") + "\"," + "\"smsp\":" + "\"" + ObjectUtils.toStringOrDefault
                (smsp, "") + "\"" + "}";
    }
}
