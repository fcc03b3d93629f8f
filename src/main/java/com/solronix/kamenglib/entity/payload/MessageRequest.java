/*
 * Authenticated request with four extra values (id, type, num and time), written by hand as a flat
 * JSON object whose members are all strings. The constructor only passes the context to
 * AuthRequest, and the four fields stay null until callers assign the public fields, since the
 * setters are private. toJson writes id, type, num, time, then token, applicationID, timestamp,
 * userPhone, userId and packageName.
 */
package com.solronix.kamenglib.entity.payload;

import android.content.Context;

import com.solronix.kamenglib.entity.AuthRequest;
import com.solronix.kamenglib.util.ObjectUtils;

public final class MessageRequest extends AuthRequest {

    public String num;
    public String id;
    public String type;
    public String time;

    public MessageRequest(Context context) {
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

    private String getTime() {
        return time;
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

    private void setTime(String time) {
        this.time = time;
    }

    @Override
    public final String toJson() {
        StringBuilder json = new StringBuilder("{");
        // The member order here differs from the declaration order: id and type are written before
        // num.
        json.append("\"id\":\"").append(ObjectUtils.toStringOrDefault(id, "")).append("\",");
        json.append("\"type\":\"").append(ObjectUtils.toStringOrDefault(type, "")).append("\",");
        // num is a String and always quoted, so a value of 20 is sent as "20", not as a JSON
        // number. A null field is passed to ObjectUtils.toStringOrDefault with an empty-string
        // default.
        json.append("\"num\":\"").append(ObjectUtils.toStringOrDefault(num, "")).append("\",");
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
