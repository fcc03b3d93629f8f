/*
 * Authenticated request carrying an id and a type, written as a flat JSON object of string members
 * in a fixed order: id, type, then token, applicationID, timestamp, userPhone, userId and
 * packageName inherited from AuthRequest.
 */
package com.solronix.kamenglib.entity.payload;

import android.content.Context;

import com.solronix.kamenglib.entity.AuthRequest;
import com.solronix.kamenglib.util.ObjectUtils;

public final class IdTypeRequest extends AuthRequest {

    public String id;
    public String type;

    /**
     * Only the context is taken. id and type start as null and must be assigned through the public
     * fields, because the setters are private.
     */
    public IdTypeRequest(Context context) {
        super(context);
    }

    private String getId() {
        return id;
    }

    private String getType() {
        return type;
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
        // A null field is handed to ObjectUtils.toStringOrDefault with an empty-string default.
        // The result is always wrapped in quotes and followed by a comma, except for the last
        // member, packageName.
        json.append("\"id\":\"").append(ObjectUtils.toStringOrDefault(id, "")).append("\",");
        json.append("\"type\":\"").append(ObjectUtils.toStringOrDefault(type, "")).append("\",");
        json.append("\"token\":\"").append(ObjectUtils.toStringOrDefault(token, "")).append("\",");
        json.append("\"applicationID\":\"").append(ObjectUtils.toStringOrDefault(applicationId, "")).append("\",");
        json.append("\"timestamp\":\"").append(ObjectUtils.toStringOrDefault(timestamp, "")).append("\",");
        json.append("\"userPhone\":\"").append(ObjectUtils.toStringOrDefault(userPhone, "")).append("\",");
        json.append("\"userId\":\"").append(ObjectUtils.toStringOrDefault(userId, "")).append("\",");
        json.append("\"packageName\":\"").append(ObjectUtils.toStringOrDefault(packageName, "")).append("\"");
        return json.append('}').toString();
    }
}
