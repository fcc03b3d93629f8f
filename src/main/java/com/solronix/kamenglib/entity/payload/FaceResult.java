package com.solronix.kamenglib.entity.payload;

import android.content.Context;

import com.solronix.kamenglib.entity.AuthRequest;
import com.solronix.kamenglib.util.ObjectUtils;

/**
 * Face-check outcome sent along with the common AuthRequest fields. Every value is kept as a
 * string, including similarity.
 */
public final class FaceResult extends AuthRequest {

    public String similarity;
    public String identifyPhoto;
    public String result;
    public String errorMsg;
    public String tencentOrderId;
    public String faceId;

    public FaceResult() {
        super();
    }

    public FaceResult(Context context) {
        super(context);
    }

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

    /**
     * Writes every field as a quoted JSON string in a fixed order. A null field goes through
     * toStringOrDefault with "" as the fallback, so each key is always present.
     */
    @Override
    public final String toJson() {
        StringBuilder json = new StringBuilder("{");
        json.append("\"").append("similarity").append("\":\"").append(escape(ObjectUtils.toStringOrDefault(similarity, ""))).append("\",");
        json.append("\"").append("identifyPhoto").append("\":\"").append(escape(ObjectUtils.toStringOrDefault(identifyPhoto, ""))).append("\",");
        json.append("\"").append("result").append("\":\"").append(escape(ObjectUtils.toStringOrDefault(result, ""))).append("\",");
        json.append("\"").append("errorMsg").append("\":\"").append(escape(ObjectUtils.toStringOrDefault(errorMsg, ""))).append("\",");
        json.append("\"").append("tencentOrderId").append("\":\"").append(escape(ObjectUtils.toStringOrDefault(tencentOrderId, ""))).append("\",");
        json.append("\"").append("faceId").append("\":\"").append(escape(ObjectUtils.toStringOrDefault(faceId, ""))).append("\",");
        json.append("\"").append("token").append("\":\"").append(escape(ObjectUtils.toStringOrDefault(token, ""))).append("\",");
        // The key is "applicationID" with a capital ID, unlike the field name applicationId. Keep
        // this spelling as it is.
        json.append("\"").append("applicationID").append("\":\"").append(escape(ObjectUtils.toStringOrDefault(applicationId, ""))).append("\",");
        json.append("\"").append("timestamp").append("\":\"").append(escape(ObjectUtils.toStringOrDefault(timestamp, ""))).append("\",");
        json.append("\"").append("userPhone").append("\":\"").append(escape(ObjectUtils.toStringOrDefault(userPhone, ""))).append("\",");
        json.append("\"").append("userId").append("\":\"").append(escape(ObjectUtils.toStringOrDefault(userId, ""))).append("\",");
        // The last pair has no trailing comma, so the closing brace still gives valid JSON. Add
        // new fields above this line.
        json.append("\"").append("packageName").append("\":\"").append(escape(ObjectUtils.toStringOrDefault(packageName, ""))).append("\"");
        return json.append('}').toString();
    }

    private static String escape(String value) {
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.toString();
    }
}
