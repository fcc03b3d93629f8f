/*
 * Carries the parameters of a face verification call as plain public strings: nonce, sign, appid,
 * orderNo, apiVersion, licence, facetype, faceId, userId, imgScore and active. fromJson reads each
 * one from a JSON object under the key of the same name and passes them to the constructor in
 * declaration order. Nothing here serializes the object back to JSON.
 */
package com.solronix.kamenglib.entity.payload;

import org.json.JSONObject;

public final class FaceVerifyRequest {

    /**
     * The field order here, the constructor parameters and the keys read in fromJson line up one
     * to one.
     */
    public String nonce;
    public String sign;
    public String appid;
    public String orderNo;
    public String apiVersion;
    public String licence;
    public String facetype;
    public String faceId;
    public String userId;
    public String imgScore;
    public String active;

    /**
     * All eleven arguments are strings taken by position, so swapping two of them, such as orderNo
     * and faceId, still compiles. fromJson must keep its argument order matched to this list.
     */
    public FaceVerifyRequest(String nonce,
                             String sign,
                             String appid,
                             String orderNo,
                             String apiVersion,
                             String licence,
                             String facetype,
                             String faceId,
                             String userId,
                             String imgScore,
                             String active) {
        this.nonce = nonce;
        this.sign = sign;
        this.appid = appid;
        this.orderNo = orderNo;
        this.apiVersion = apiVersion;
        this.licence = licence;
        this.facetype = facetype;
        this.faceId = faceId;
        this.userId = userId;
        this.imgScore = imgScore;
        this.active = active;
    }

    /**
     * data must not be null. Each value comes from optString, which returns an empty string for a
     * missing key, so a partial object still yields an instance. For {"nonce":"n1"}, only nonce is
     * non-empty and the other ten fields are "".
     */
    public static FaceVerifyRequest fromJson(JSONObject data) {
        return new FaceVerifyRequest(data.optString("nonce"),
                data.optString("sign"),
                data.optString("appid"),
                data.optString("orderNo"),
                data.optString("apiVersion"),
                data.optString("licence"),
                data.optString("facetype"),
                data.optString("faceId"),
                data.optString("userId"),
                data.optString("imgScore"),
                data.optString("active"));
    }

    /**
     * The private accessors only read or write the matching public fields. Being private, they
     * cannot be reached from other classes, which use the fields directly.
     */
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

    private String getImgScore() {
        return imgScore;
    }

    private void setImgScore(String imgScore) {
        this.imgScore = imgScore;
    }

    private String getActive() {
        return active;
    }

    private void setActive(String active) {
        this.active = active;
    }
}
