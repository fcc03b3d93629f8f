/*
 * Builds an authenticated request that carries an auth code and a type, then writes it by hand as
 * a flat JSON object whose values are all strings. The constructor hands the context to
 * AuthRequest and stores the code. toJson writes the two own fields first, then token,
 * applicationID, timestamp, userPhone, userId and packageName inherited from AuthRequest, in that
 * fixed order.
 */
package com.solronix.kamenglib.entity.payload;

import android.content.Context;

import com.solronix.kamenglib.entity.AuthRequest;
import com.solronix.kamenglib.util.ObjectUtils;

public final class AuthCodeRequest extends AuthRequest {

    public String authCode;
    /**
     * Every instance starts with "0"; the setter is private, so other classes change it only by
     * assigning the public field.
     */
    public String type = "0";

    public AuthCodeRequest(Context context, String authCode) {
        super(context);
        this.authCode = authCode;
    }

    private String getAuthCode() {
        return authCode;
    }

    private String getType() {
        return type;
    }

    private void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    private void setType(String type) {
        this.type = type;
    }

    @Override
    public final String toJson() {
        StringBuilder json = new StringBuilder("{");
        // Each value goes through ObjectUtils.toStringOrDefault with an empty-string default and
        // is wrapped in quotes, so every member is a JSON string. Every member but the last ends
        // with a comma.
        json.append("\"type\":\"").append(ObjectUtils.toStringOrDefault(type, "")).append("\",");
        json.append("\"authCode\":\"").append(ObjectUtils.toStringOrDefault(authCode, "")).append("\",");
        json.append("\"token\":\"").append(ObjectUtils.toStringOrDefault(token, "")).append("\",");
        // The key is written applicationID, which differs in case from the inherited field name
        // applicationId.
        json.append("\"applicationID\":\"").append(ObjectUtils.toStringOrDefault(applicationId, "")).append("\",");
        json.append("\"timestamp\":\"").append(ObjectUtils.toStringOrDefault(timestamp, "")).append("\",");
        json.append("\"userPhone\":\"").append(ObjectUtils.toStringOrDefault(userPhone, "")).append("\",");
        json.append("\"userId\":\"").append(ObjectUtils.toStringOrDefault(userId, "")).append("\",");
        // The last member has no trailing comma, so the closing brace follows directly, as in
        // ..."packageName":"x"}.
        json.append("\"packageName\":\"").append(ObjectUtils.toStringOrDefault(packageName, "")).append("\"");
        return json.append('}').toString();
    }
}
