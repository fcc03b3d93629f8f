/*
 * Authenticated request with id, type and num values, written by hand as a flat JSON object of
 * string members. The order is id, type, num, then token, applicationID, timestamp, userPhone,
 * userId and packageName from AuthRequest. Its output has the same shape as MessageRequest's
 * except that no time member is written.
 */
package com.solronix.kamenglib.entity.payload;

import android.content.Context;

import com.solronix.kamenglib.entity.AuthRequest;
import com.solronix.kamenglib.util.ObjectUtils;

public final class UnreadCountRequest extends AuthRequest {

    public String num;
    public String id;
    public String type;

    /**
     * Only the context is passed on. id, type and num stay null until the public fields are
     * assigned, because the setters are private.
     */
    public UnreadCountRequest(Context context) {
        super(context);
    }

    private String getNum() {
        return num;
    }

    private String getId() {
        return id;
    }

    private String getType() {
        return type;
    }

    private void setNum(String num) {
        this.num = num;
    }

    private void setId(String id) {
        this.id = id;
    }

    private void setType(String type) {
        this.type = type;
    }

    @Override
    public final String toJson() {
        StringBuilder json = new StringBuilder("{");
        json.append("\"id\":\"").append(ObjectUtils.toStringOrDefault(id, "")).append("\",");
        json.append("\"type\":\"").append(ObjectUtils.toStringOrDefault(type, "")).append("\",");
        // num is emitted as a quoted string like every other member, so a count of 5 appears as
        // "num":"5".
        json.append("\"num\":\"").append(ObjectUtils.toStringOrDefault(num, "")).append("\",");
        json.append("\"token\":\"").append(ObjectUtils.toStringOrDefault(token, "")).append("\",");
        json.append("\"applicationID\":\"").append(ObjectUtils.toStringOrDefault(applicationId, "")).append("\",");
        json.append("\"timestamp\":\"").append(ObjectUtils.toStringOrDefault(timestamp, "")).append("\",");
        json.append("\"userPhone\":\"").append(ObjectUtils.toStringOrDefault(userPhone, "")).append("\",");
        json.append("\"userId\":\"").append(ObjectUtils.toStringOrDefault(userId, "")).append("\",");
        json.append("\"packageName\":\"").append(ObjectUtils.toStringOrDefault(packageName, "")).append("\"");
        return json.append('}').toString();
    }
}
