/*
 * Pairs a status with an iccid value and writes both as quoted JSON strings, status first. Each
 * passes through ObjectUtils.toStringOrDefault with an empty default.
 */
package com.solronix.kamenglib.entity.payload2;

import com.solronix.kamenglib.entity.JsonSerializable;
import com.solronix.kamenglib.util.ObjectUtils;

/**
 * Description: iccid状态
 */
public final class IccidStatus implements JsonSerializable {
    public IccidStatus(String status, String iccid) {
        this.status = status;
        this.iccid = iccid;
    }

    /**
     * 状态
     */
    public String status;

    /**
     * 值
     */
    public String iccid;

    @Override
    public final String toJson() {
        // For example, status "1" and iccid "123" give {"status":"1","iccid":"123"}.
        return "{" + "\"status\":" + "\"" + ObjectUtils.toStringOrDefault(status, "") + "\"," + "\"iccid\":" + "\"" +
                ObjectUtils.toStringOrDefault(iccid, "") + "\"" + "}";
    }
}
