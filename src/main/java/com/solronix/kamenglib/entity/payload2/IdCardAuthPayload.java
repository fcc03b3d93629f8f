/*
 * Carries the parameters of an ID-card authentication request parsed from JSON: the holder's name
 * and number, request identifiers and signing values, face data, a user id and a nested
 * RequestInfo. fromJson fills it from data by reading each string key leniently and passing the
 * nested request object to RequestInfo.fromJson. The class does not implement JsonSerializable and
 * has no toJson, so it is only read, never written back out.
 */
package com.solronix.kamenglib.entity.payload2;

import org.json.JSONObject;

public final class IdCardAuthPayload {
    public String idCardName;
    public String idCardNo;
    public String nonce;
    public String sign;
    public String appid;
    public String orderNo;
    public String apiVersion;
    public String licence;
    public String facetype;
    public String faceId;
    public String userId;
    /**
     * Holds the nested request details, built by RequestInfo.fromJson from the "request" member.
     */
    public RequestInfo request;

    /**
     * Stores the twelve arguments as given, in the same order as the fields; no argument is
     * checked.
     */
    public IdCardAuthPayload(String idCardName, String idCardNo, String nonce, String sign, String appid, String orderNo, String apiVersion, String licence, String facetype, String faceId, String userId, RequestInfo request) {
        this.idCardName = idCardName;
        this.idCardNo = idCardNo;
        this.nonce = nonce;
        this.sign = sign;
        this.appid = appid;
        this.orderNo = orderNo;
        this.apiVersion = apiVersion;
        this.licence = licence;
        this.facetype = facetype;
        this.faceId = faceId;
        this.userId = userId;
        this.request = request;
    }

    /**
     * Each string key is read with optString, so an absent key becomes "" and a number is
     * converted to its text; for example, {"orderNo":42} gives orderNo "42". optJSONObject gives
     * RequestInfo.fromJson null when "request" is missing or is not an object, so that case
     * depends on RequestInfo. A null js throws NullPointerException at the first read.
     */
    public static IdCardAuthPayload fromJson(final JSONObject js) {
        return new IdCardAuthPayload(
                js.optString("idCardName"),
                js.optString("idCardNo"),
                js.optString("nonce"),
                js.optString("sign"),
                js.optString("appid"),
                js.optString("orderNo"),
                js.optString("apiVersion"),
                js.optString("licence"),
                js.optString("facetype"),
                js.optString("faceId"),
                js.optString("userId"),
                RequestInfo.fromJson(js.optJSONObject("request"))
        );
    }

    private String getIdCardName() {
        return idCardName;
    }

    private void setRequest(RequestInfo request) {
        this.request = request;
    }

    private void setIdCardName(String idCardName) {
        this.idCardName = idCardName;
    }

    private String getIdCardNo() {
        return idCardNo;
    }

    private void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    private String getNonce() {
        return nonce;
    }

    private void setNonce(String nonce) {
        this.nonce = nonce;
    }

    private String getSign() {
        return sign;
    }

    private void setSign(String sign) {
        this.sign = sign;
    }

    private String getAppid() {
        return appid;
    }

    private void setAppid(String appid) {
        this.appid = appid;
    }

    private String getOrderNo() {
        return orderNo;
    }

    private void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    private String getApiVersion() {
        return apiVersion;
    }

    private void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    private String getLicence() {
        return licence;
    }

    private void setLicence(String licence) {
        this.licence = licence;
    }

    private String getFacetype() {
        return facetype;
    }

    private void setFacetype(String facetype) {
        this.facetype = facetype;
    }

    private String getFaceId() {
        return faceId;
    }

    private void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    private String getUserId() {
        return userId;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    private RequestInfo getRequest() {
        return request;
    }
}
