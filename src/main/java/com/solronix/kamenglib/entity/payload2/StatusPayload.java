/*
 * Wraps a single status string and serializes it as a one-key JSON object.
 */
package com.solronix.kamenglib.entity.payload2;

import com.solronix.kamenglib.entity.JsonSerializable;
import com.solronix.kamenglib.util.ObjectUtils;

public final class StatusPayload implements JsonSerializable {
    public String status;

    public StatusPayload(String status) {
        this.status = status;
    }

    private String getStatus() {
        return status;
    }

    private void setStatus(String status) {
        this.status = status;
    }

    @Override
    public final String toJson() {
        // Places the value from ObjectUtils.toStringOrDefault between quotes; a status of done
        // gives {"status":"done"}.
        return "{"
                + "\"status\":" + "\"" + ObjectUtils.toStringOrDefault(status, "") + "\""
                + "}";
    }
}
