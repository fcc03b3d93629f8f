/*
 * Carries OCR-related data read from a JSON object: a name, a number, a system order id, an ICCID,
 * and the names of a front and a back image. fromJson reads one key per field and passes the
 * values to the constructor in field order.
 */
package com.solronix.kamenglib.entity.payload2;

import org.json.JSONObject;

public final class OcrInfoPayload {
    public String name;
    public String number;
    public String sysOrderId;
    public String iccid;
    public String imageName;
    public String backImageName;

    /**
     * Arguments are stored in the order name, number, sysOrderId, iccid, imageName, backImageName,
     * which matches fromJson.
     */
    public OcrInfoPayload(String name, String number, String sysOrderId, String iccid, String imageName, String backImageName) {
        this.name = name;
        this.number = number;
        this.sysOrderId = sysOrderId;
        this.iccid = iccid;
        this.imageName = imageName;
        this.backImageName = backImageName;
    }

    /**
     * Every key is read with optString, so a response without backImageName still builds an
     * object, with backImageName set to "" instead of failing. A null js throws
     * NullPointerException.
     */
    public static OcrInfoPayload fromJson(final JSONObject js) {
        return new OcrInfoPayload(
                js.optString("name"),
                js.optString("number"),
                js.optString("sysOrderId"),
                js.optString("iccid"),
                js.optString("imageName"),
                js.optString("backImageName")
        );
    }

    private String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    private String getNumber() {
        return number;
    }

    private void setNumber(String number) {
        this.number = number;
    }

    private String getSysOrderId() {
        return sysOrderId;
    }

    private void setSysOrderId(String sysOrderId) {
        this.sysOrderId = sysOrderId;
    }

    private String getIccid() {
        return iccid;
    }

    private void setIccid(String iccid) {
        this.iccid = iccid;
    }

    private String getImageName() {
        return imageName;
    }

    private void setImageName(String imageName) {
        this.imageName = imageName;
    }

    private String getBackImageName() {
        return backImageName;
    }

    private void setBackImageName(String backImageName) {
        this.backImageName = backImageName;
    }
}
