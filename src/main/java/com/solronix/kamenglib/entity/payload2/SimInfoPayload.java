/*
 * Describes a SIM as four strings parsed from JSON: ICCID, slot, IMSI and smsp, all kept as text.
 */
package com.solronix.kamenglib.entity.payload2;

import org.json.JSONObject;

public final class SimInfoPayload {
    public String iccid;
    /**
     * slot is stored as a string, so a numeric JSON value such as 1 is read by optString as "1".
     */
    public String slot;
    public String imsi;
    public String smsp;

    public SimInfoPayload(String iccid, String slot, String imsi, String smsp) {
        this.iccid = iccid;
        this.slot = slot;
        this.imsi = imsi;
        this.smsp = smsp;
    }

    /**
     * Each of the four keys falls back to "" when absent, so callers test for empty strings rather
     * than null.
     */
    public static SimInfoPayload fromJson(final JSONObject js) {
        return new SimInfoPayload(
                js.optString("iccid"),
                js.optString("slot"),
                js.optString("imsi"),
                js.optString("smsp")
        );
    }

    private String getIccid() {
        return iccid;
    }

    private void setIccid(String iccid) {
        this.iccid = iccid;
    }

    private String getSlot() {
        return slot;
    }

    private void setSlot(String slot) {
        this.slot = slot;
    }

    private String getImsi() {
        return imsi;
    }

    private void setImsi(String imsi) {
        this.imsi = imsi;
    }

    private String getSmsp() {
        return smsp;
    }

    private void setSmsp(String smsp) {
        this.smsp = smsp;
    }
}
