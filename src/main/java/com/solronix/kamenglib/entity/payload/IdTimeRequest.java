/*
 * Authenticated request that carries an id and a time value and is written by hand as a flat JSON
 * object of string members. The constructor passes the context to AuthRequest and stores both
 * values. toJson writes id and time first, then the inherited token, applicationID, timestamp,
 * userPhone, userId and packageName.
 */
package com.solronix.kamenglib.entity.payload;

import android.content.Context;

import com.solronix.kamenglib.entity.AuthRequest;
import com.solronix.kamenglib.util.ObjectUtils;

public final class IdTimeRequest extends AuthRequest {

    public String id;
    public String time;

    public IdTimeRequest(Context context, String id, String time) {
        super(context);
        this.id = id;
        this.time = time;
    }

    @Override
    public final String toJson() {
        StringBuilder json = new StringBuilder("{");
        // Values pass through ObjectUtils.toStringOrDefault with an empty default and are always
        // quoted, so time goes out as a JSON string even when it holds only digits.
        json.append("\"id\":\"").append(ObjectUtils.toStringOrDefault(id, "")).append("\",");
        json.append("\"time\":\"").append(ObjectUtils.toStringOrDefault(time, "")).append("\",");
        json.append("\"token\":\"").append(ObjectUtils.toStringOrDefault(token, "")).append("\",");
        json.append("\"applicationID\":\"").append(ObjectUtils.toStringOrDefault(applicationId, "")).append("\",");
        json.append("\"timestamp\":\"").append(ObjectUtils.toStringOrDefault(timestamp, "")).append("\",");
        json.append("\"userPhone\":\"").append(ObjectUtils.toStringOrDefault(userPhone, "")).append("\",");
        json.append("\"userId\":\"").append(ObjectUtils.toStringOrDefault(userId, "")).append("\",");
        json.append("\"packageName\":\"").append(ObjectUtils.toStringOrDefault(packageName, "")).append("\"");
        return json.append('}').toString();
    }
}
