/*
 * Builds the authentication payload attached to requests, as a flat JSON object whose values are
 * all strings. The Context constructor fills every field at once: user data comes from the active
 * UserSession held by MessageDao, the application id from the device id, and the token from
 * SignUtils, signed over the same timestamp that is sent. The no-argument constructor and the
 * setters let callers fill the fields by hand instead. toJson then writes all six fields in a
 * fixed order.
 */
package com.solronix.kamenglib.entity;

import android.content.Context;
import android.text.TextUtils;

import com.solronix.kamenglib.database.MessageDao;
import com.solronix.kamenglib.util.ObjectUtils;
import com.solronix.kamenglib.util.SignUtils;

/**
 * 鉴权信息体
 */
public class AuthRequest implements JsonSerializable {
    /**
     * Holds the result of SignUtils.buildSignedParams when built from a Context; setToken can
     * replace it afterwards.
     */
    public String token; // 签名数据
    public String applicationId; // 应用唯一标识
    /**
     * Stores the same millisecond value that was passed to the signer, so the sent timestamp
     * matches the signed one.
     */
    public String timestamp; // 毫秒时间戳

    public String userPhone; // 用户手机号

    public String packageName; // app包名
    public String userId;

    public AuthRequest() {
    }

    /**
     * Reads the active user and the device id from MessageDao.requireInstance(), so that instance
     * must be available before this constructor runs.
     */
    public AuthRequest(Context context) {
        UserSession userSession = MessageDao.requireInstance().getActiveUser();
        // Read from the clock only once, because the token and the timestamp field must use the
        // same value; two separate reads could differ.
        long timestamp = System.currentTimeMillis();

        this.userPhone = userSession.userPhone;
        this.userId = userSession.userId;
        // The application id is the device id from MessageDao, not a field of the session.
        this.applicationId = MessageDao.requireInstance().getDeviceId();
        if (userSession.useSalt) {
            // an empty salt is stored back on the session as "0"
            if (TextUtils.isEmpty(userSession.salt)) {
                // This writes to the UserSession object returned by getActiveUser, so that
                // object's salt is "0" from then on.
                userSession.salt = "0";
            }
            this.token = SignUtils.buildSignedParams(context, timestamp, userSession.salt, userId);
        } else {
            // Without a salt, the userId goes into the salt position as well as the user position;
            // for userId "42", both arguments are "42".
            this.token = SignUtils.buildSignedParams(context, timestamp, userId, userId);
        }
        this.packageName = context.getPackageName();
        this.timestamp = String.valueOf(timestamp);
    }

    private String getToken() {
        return token;
    }

    private String getApplicationId() {
        return applicationId;
    }

    private String getTimestamp() {
        return timestamp;
    }

    private String getUserPhone() {
        return userPhone;
    }

    private String getPackageName() {
        return packageName;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    /**
     * Null fields are written as empty strings; for example, a null userPhone gives
     * "userPhone":"". The key for applicationId is spelled "applicationID".
     */
    @Override
    public String toJson() {
        StringBuilder builder = new StringBuilder();

        builder.append("{");
        builder.append("\"token\":\"").append(ObjectUtils.toStringOrDefault(token, "")).append("\",");
        builder.append("\"applicationID\":\"").append(ObjectUtils.toStringOrDefault(applicationId, "")).append("\",");
        builder.append("\"timestamp\":\"").append(ObjectUtils.toStringOrDefault(timestamp, "")).append("\",");
        builder.append("\"userPhone\":\"").append(ObjectUtils.toStringOrDefault(userPhone, "")).append("\",");
        builder.append("\"userId\":\"").append(ObjectUtils.toStringOrDefault(userId, "")).append("\",");
        builder.append("\"packageName\":\"").append(ObjectUtils.toStringOrDefault(packageName, "")).append("\"");
        builder.append("}");

        return builder.toString();
    }

    public final void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public final void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public final void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
