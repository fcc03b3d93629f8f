/*
 * Holds the outcome of a face check (similarity, identifying photo, result, error message, an
 * order id and a face id) alongside the request fields inherited from AuthRequest, and turns them
 * into one flat JSON object of string values. It can be built with or without a Context, and only
 * the Context form passes one on to AuthRequest. toJson writes the six own fields first, then
 * token, applicationID, timestamp, userPhone, userId and packageName. Each value passes through
 * ObjectUtils.toStringOrDefault with an empty default and then through ObjectUtils.escapeJson.
 */
package com.solronix.kamenglib.entity.payload;

import android.content.Context;

import com.solronix.kamenglib.entity.AuthRequest;
import com.solronix.kamenglib.util.ObjectUtils;

public final class FaceResult extends AuthRequest {

    public String similarity;
    public String identifyPhoto;
    public String result;
    public String errorMsg;
    public String tencentOrderId;
    public String faceId;

    /**
     * Calls the no-argument AuthRequest constructor, so no Context reaches the parent.
     */
    public FaceResult() {
        super();
    }

    public FaceResult(Context context) {
        super(context);
    }

    /**
     * The private getters and setters only read or write the public fields and cannot be called
     * from other classes, which assign the fields directly.
     */
    private String getSimilarity() {
        return similarity;
    }

    private String getIdentifyPhoto() {
        return identifyPhoto;
    }

    private String getResult() {
        return result;
    }

    private String getErrorMsg() {
        return errorMsg;
    }

    private String getTencentOrderId() {
        return tencentOrderId;
    }

    private void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    private String getFaceId() {
        return faceId;
    }

    private void setIdentifyPhoto(String identifyPhoto) {
        this.identifyPhoto = identifyPhoto;
    }

    private void setResult(String result) {
        this.result = result;
    }

    private void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    private void setTencentOrderId(String tencentOrderId) {
        this.tencentOrderId = tencentOrderId;
    }

    private void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    @Override
    public final String toJson() {
        StringBuilder json = new StringBuilder("{");
        // The empty default is applied before escaping, so escapeJson receives the string returned
        // by toStringOrDefault rather than the raw field.
        json.append("\"").append("similarity").append("\":\"").append(ObjectUtils.escapeJson(ObjectUtils.toStringOrDefault(similarity, ""))).append("\",");
        json.append("\"").append("identifyPhoto").append("\":\"").append(ObjectUtils.escapeJson(ObjectUtils.toStringOrDefault(identifyPhoto, ""))).append("\",");
        json.append("\"").append("result").append("\":\"").append(ObjectUtils.escapeJson(ObjectUtils.toStringOrDefault(result, ""))).append("\",");
        json.append("\"").append("errorMsg").append("\":\"").append(ObjectUtils.escapeJson(ObjectUtils.toStringOrDefault(errorMsg, ""))).append("\",");
        json.append("\"").append("tencentOrderId").append("\":\"").append(ObjectUtils.escapeJson(ObjectUtils.toStringOrDefault(tencentOrderId, ""))).append("\",");
        json.append("\"").append("faceId").append("\":\"").append(ObjectUtils.escapeJson(ObjectUtils.toStringOrDefault(faceId, ""))).append("\",");
        json.append("\"").append("token").append("\":\"").append(ObjectUtils.escapeJson(ObjectUtils.toStringOrDefault(token, ""))).append("\",");
        // The key is spelled applicationID, while the inherited field is applicationId.
        json.append("\"").append("applicationID").append("\":\"").append(ObjectUtils.escapeJson(ObjectUtils.toStringOrDefault(applicationId, ""))).append("\",");
        json.append("\"").append("timestamp").append("\":\"").append(ObjectUtils.escapeJson(ObjectUtils.toStringOrDefault(timestamp, ""))).append("\",");
        json.append("\"").append("userPhone").append("\":\"").append(ObjectUtils.escapeJson(ObjectUtils.toStringOrDefault(userPhone, ""))).append("\",");
        json.append("\"").append("userId").append("\":\"").append(ObjectUtils.escapeJson(ObjectUtils.toStringOrDefault(userId, ""))).append("\",");
        // This is the last member, so it has no trailing comma and the brace closes the object,
        // giving for example ...,"packageName":"x"}.
        json.append("\"").append("packageName").append("\":\"").append(ObjectUtils.escapeJson(ObjectUtils.toStringOrDefault(packageName, ""))).append("\"");
        return json.append('}').toString();
    }
}
