/*
 * Holds a face check's status, similarity and msg, all as strings, and renders them as one flat
 * JSON object in that key order.
 */
package com.solronix.kamenglib.entity.payload2;

import com.solronix.kamenglib.entity.JsonSerializable;
import com.solronix.kamenglib.util.ObjectUtils;

/**
 * Description: 人脸验证结果
 */
public final class FaceVerifyResult implements JsonSerializable {
    public String status;
    public String similarity;
    public String msg;

    public FaceVerifyResult(String status, String similarity, String msg) {
        this.status = status;
        this.similarity = similarity;
        this.msg = msg;
    }

    @Override
    public final String toJson() {
        // similarity is written quoted like the others. For example, status "1", similarity "0.9"
        // and msg "ok" give {"status":"1","similarity":"0.9","msg":"ok"}.
        return "{" + "\"status\":" + "\"" + ObjectUtils.toStringOrDefault(status, "") + "\"," + "\"similarity\":" +
                "\"" + ObjectUtils.toStringOrDefault(similarity, "") + "\"," + "\"msg\":" + "\"" + ObjectUtils
                .toStringOrDefault(msg, "") + "\"" + "}";
    }
}
