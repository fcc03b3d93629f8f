/*
 * Pairs a status with a result string and writes both as a two-key JSON object.
 */
package com.solronix.kamenglib.entity.payload2;

import com.solronix.kamenglib.entity.JsonSerializable;
import com.solronix.kamenglib.util.ObjectUtils;

public final class StatusResultPayload implements JsonSerializable {
    public String status;
    public String result;

    public StatusResultPayload(String status, String result) {
        this.status = status;
        this.result = result;
    }

    private String getStatus() {
        return status;
    }

    private void setStatus(String status) {
        this.status = status;
    }

    private void setResult(String result) {
        this.result = result;
    }

    private String getResult() {
        return result;
    }

    @Override
    public final String toJson() {
        // Both values get the "" default, are passed through ObjectUtils.escapeJson and are then
        // quoted. The output therefore always has two string values, with status before result.
        return "{"
                + "\"status\":" + "\"" + ObjectUtils.escapeJson(ObjectUtils.toStringOrDefault(status, "")) + "\","
                + "\"result\":" + "\"" + ObjectUtils.escapeJson(ObjectUtils.toStringOrDefault(result, "")) + "\""
                + "}";
    }
}
