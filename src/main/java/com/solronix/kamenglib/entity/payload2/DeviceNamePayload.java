/*
 * Pairs a status with a device name and serializes the two as a JSON object whose values are both
 * quoted strings.
 */
package com.solronix.kamenglib.entity.payload2;

import com.solronix.kamenglib.entity.JsonSerializable;
import com.solronix.kamenglib.util.ObjectUtils;

public final class DeviceNamePayload implements JsonSerializable {
    public String status;
    public String deviceName;

    public DeviceNamePayload(String status, String deviceName) {
        this.status = status;
        this.deviceName = deviceName;
    }


    private String getStatus() {
        return status;
    }

    private void setStatus(String status) {
        this.status = status;
    }

    private void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    private String getDeviceName() {
        return deviceName;
    }

    @Override
    public final String toJson() {
        // Builds the text by concatenation, with status first. With status ok and deviceName
        // lab-1, and ObjectUtils returning the values unchanged, the result is
        // {"status":"ok","deviceName":"lab-1"}.
        return "{" +
                "\"status\":" + "\"" + ObjectUtils.toStringOrDefault(status, "") + "\"," +
                "\"deviceName\":" + "\"" + ObjectUtils.toStringOrDefault(deviceName, "") + "\"" +
                "}";
    }
}
