/*
 * Reports the outcome of an ID-card read: a status, the card holder fields and the raw response
 * object, serialized back to JSON by hand. The one-argument constructor leaves the card fields and
 * response null for a status-only result. The six-argument form fills everything at once.
 */
package com.solronix.kamenglib.entity.payload2;

import com.solronix.kamenglib.entity.JsonSerializable;
import com.solronix.kamenglib.util.ObjectUtils;

import org.json.JSONObject;

public final class IdCardResultPayload implements JsonSerializable {
    public String status;
    public String idCardName;
    public String idCardNo;
    public String idCardAddress;
    public String idCardPeriod;
    /**
     * Holds the raw response as a JSONObject, which toJson embeds as a nested object rather than a
     * quoted string.
     */
    public JSONObject response;

    /**
     * Status-only form. toJson still writes all six keys: the card fields go through ObjectUtils,
     * and response is written as null.
     */
    public IdCardResultPayload(String status) {
        this.status = status;
    }

    public IdCardResultPayload(String status, String idCardName, String idCardNo, String idCardAddress, String idCardPeriod, JSONObject response) {
        this.status = status;
        this.idCardName = idCardName;
        this.idCardNo = idCardNo;
        this.idCardAddress = idCardAddress;
        this.idCardPeriod = idCardPeriod;
        this.response = response;
    }

    private JSONObject getResponse() {
        return response;
    }

    private void setStatus(String status) {
        this.status = status;
    }

    private void setResponse(JSONObject response) {
        this.response = response;
    }

    private String getStatus() {
        return status;
    }

    private void setIdCardName(String idCardName) {
        this.idCardName = idCardName;
    }

    private String getIdCardName() {
        return idCardName;
    }

    private void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    private String getIdCardNo() {
        return idCardNo;
    }

    private void setIdCardAddress(String idCardAddress) {
        this.idCardAddress = idCardAddress;
    }

    private String getIdCardAddress() {
        return idCardAddress;
    }

    private void setIdCardPeriod(String idCardPeriod) {
        this.idCardPeriod = idCardPeriod;
    }

    private String getIdCardPeriod() {
        return idCardPeriod;
    }

    @Override
    public final String toJson() {
        // The five string fields are quoted, while response is appended through string
        // concatenation. That calls JSONObject.toString, or writes the literal null when response
        // is null; for example, status fail alone ends with ,"response":null}.
        return "{"
                + "\"status\":" + "\"" + ObjectUtils.toStringOrDefault(status, "") + "\","
                + "\"idCardName\":" + "\"" + ObjectUtils.toStringOrDefault(idCardName, "") + "\","
                + "\"idCardNo\":" + "\"" + ObjectUtils.toStringOrDefault(idCardNo, "") + "\","
                + "\"idCardAddress\":" + "\"" + ObjectUtils.toStringOrDefault(idCardAddress, "") + "\","
                + "\"idCardPeriod\":" + "\"" + ObjectUtils.toStringOrDefault(idCardPeriod, "") + "\","
                + "\"response\":" + response
                + "}";
    }
}
