/*
 * Reports a status together with a storage path and serializes both as quoted JSON strings.
 */
package com.solronix.kamenglib.entity.payload2;

import com.solronix.kamenglib.entity.JsonSerializable;
import com.solronix.kamenglib.util.ObjectUtils;

public final class StoragePathPayload implements JsonSerializable {
    public String status;
    public String storagePath;

    public StoragePathPayload(String status, String storagePath) {
        this.status = status;
        this.storagePath = storagePath;
    }

    private String getStatus() {
        return status;
    }

    private void setStatus(String status) {
        this.status = status;
    }

    private void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    private String getStoragePath() {
        return storagePath;
    }

    @Override
    public final String toJson() {
        // status comes first, then the path. With status ok and path /data/x, and ObjectUtils
        // returning the values unchanged, the result is {"status":"ok","storagePath":"/data/x"}.
        return "{"
                + "\"status\":" + "\"" + ObjectUtils.toStringOrDefault(status, "") + "\","
                + "\"storagePath\":" + "\"" + ObjectUtils.toStringOrDefault(storagePath, "") + "\""
                + "}";
    }
}
