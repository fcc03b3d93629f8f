/*
 * Reports a liveness check result as four strings: status, message, living image name and
 * similarity score, written out as a JSON object of quoted values. The two-argument constructor
 * leaves the image name and similarity null for results that carry only a status and message.
 */
package com.solronix.kamenglib.entity.payload2;

import com.solronix.kamenglib.entity.JsonSerializable;
import com.solronix.kamenglib.util.ObjectUtils;

public final class LivenessPayload implements JsonSerializable  {
    public String status;
    public String msg;
    public String livingImageName;
    public String similarity;

    public LivenessPayload(String status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public LivenessPayload(String status, String msg, String livingImageName, String similarity) {
        this.status = status;
        this.msg = msg;
        this.livingImageName = livingImageName;
        this.similarity = similarity;
    }

    private String getStatus() {
        return status;
    }

    private void setStatus(String status) {
        this.status = status;
    }

    private void setMsg(String msg) {
        this.msg = msg;
    }

    private String getMsg() {
        return msg;
    }

    private void setLivingImageName(String livingImageName) {
        this.livingImageName = livingImageName;
    }

    private String getLivingImageName() {
        return livingImageName;
    }

    private void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    private String getSimilarity() {
        return similarity;
    }

    @Override
    public final String toJson() {
        // Only msg goes through ObjectUtils.escapeJson before being quoted; the other three values
        // are inserted as ObjectUtils.toStringOrDefault returns them. similarity is a string
        // field, so a score comes out quoted, for example "similarity":"0.93".
        return "{"
                + "\"status\":" + "\"" + ObjectUtils.toStringOrDefault(status, "") + "\","
                + "\"msg\":" + "\"" + ObjectUtils.escapeJson(ObjectUtils.toStringOrDefault(msg, "")) + "\","
                + "\"livingImageName\":" + "\"" + ObjectUtils.toStringOrDefault(livingImageName, "") + "\","
                + "\"similarity\":" + "\"" + ObjectUtils.toStringOrDefault(similarity, "") + "\""
                + "}";
    }
}
