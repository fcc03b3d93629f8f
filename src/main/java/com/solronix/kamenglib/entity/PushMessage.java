/*
 * Holds a push notification's type, message text and createTime string. fromJson reads these three
 * with optString, and getTimestamp parses createTime lazily into the cached timestamp field.
 * toJson writes back only the three string fields, never the cached timestamp.
 */
package com.solronix.kamenglib.entity;

import com.solronix.kamenglib.util.ObjectUtils;

import org.json.JSONObject;

/**
 * 推送消息
 */
public final class PushMessage implements JsonSerializable {
    public String type;
    public String message;
    public String createTime;

    /**
     * Stays null until getTimestamp first runs.
     */
    public Long timestamp; // 消息时间戳

    public PushMessage(String type, String message, String createTime) {
        this.type = type;
        this.message = message;
        this.createTime = createTime;
    }

    public static PushMessage fromJson(JSONObject data) {
        if (data == null)
            return null;
        return new PushMessage(data.optString("type"), data.optString("message"), data.optString("createTime"));
    }

    /**
     * Only createTime changes here; a timestamp that getTimestamp has already cached is not reset,
     * and neither setCreateTime nor this method clears it.
     */
    private void setCreateTimeMillis(long timestamp) {
        this.createTime = String.valueOf(timestamp);
    }

    private void setType(String type) {
        this.type = type;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    private String getType() {
        return this.type;
    }

    private void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    private String getMessage() {
        return this.message;
    }

    /**
     * For example, "1500" gives 1500, while "abc" or null gives 0. The result is cached, so later
     * calls skip parsing.
     */
    public final long getTimestamp() {
        if (timestamp == null) {
            try {
                timestamp = Long.parseLong(createTime);
            } catch (NumberFormatException e) {
                timestamp = 0L;
            }
        }
        return timestamp;
    }

    @Override
    public final String toJson() {
        StringBuilder builder = new StringBuilder();

        builder.append("{");
        builder.append("\"type\":\"").append(ObjectUtils.toStringOrDefault(type, "")).append("\",");
        builder.append("\"message\":\"").append(ObjectUtils.toStringOrDefault(message, "")).append("\",");
        builder.append("\"createTime\":\"").append(ObjectUtils.toStringOrDefault(createTime, "")).append("\"");
        builder.append("}");

        return builder.toString();
    }
}
