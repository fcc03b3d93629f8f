/*
 * Pairs a SIM slot with an ICCID, both kept as strings read from JSON.
 */
package com.solronix.kamenglib.entity.payload2;

import org.json.JSONObject;

public final class SlotIccidPayload {
    public String slot;
    public String iccid;

    public SlotIccidPayload(String slot, String iccid) {
        this.slot = slot;
        this.iccid = iccid;
    }

    /**
     * Missing keys read as "". A numeric slot such as 0 is converted to the string "0" by
     * optString.
     */
    public static SlotIccidPayload fromJson(final JSONObject js) {
        return new SlotIccidPayload(js.optString("slot"), js.optString("iccid"));
    }

    private String getSlot() {
        return slot;
    }

    private void setSlot(String slot) {
        this.slot = slot;
    }

    private String getIccid() {
        return iccid;
    }

    private void setIccid(String iccid) {
        this.iccid = iccid;
    }
}
