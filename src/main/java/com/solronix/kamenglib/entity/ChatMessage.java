/*
 * Holds one chat message read from a JSON object: fromJson reads the string fields with optString
 * and passes the body to MessageContent.fromJson. Each time is kept both as a raw string and as a
 * cached Long. The getters parse the string on first use and keep the result. The string setters
 * clear the cache, while the millis setters fill both forms, so the two stay in step. Fields such
 * as spannable, label, status and read are not in the JSON and are left for callers to fill.
 */
package com.solronix.kamenglib.entity;

import android.text.SpannableString;

import org.json.JSONObject;

/**
 * 聊天消息
 */
public final class ChatMessage {
    public String msgId;
    public String msgType;
    public String sender;
    public String recipient;
    public String createTime;
    public String expTime;
    /**
     * Stays 0 unless set, because neither fromJson nor the full constructor assigns it.
     */
    public int status;

    public SpannableString spannable;
    public MessageContent body;

    public String label;

    //该条消息是否已读
    public boolean read = false;

    /**
     * A null value means createTime has not been parsed yet.
     */
    public Long createTimeMillis;
    public Long expTimeMillis;

    public ChatMessage() {
    }

    public ChatMessage(String msgId, String msgType,
                       String sender, String recipient, String createTime,
                       String expTime, MessageContent body) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.sender = sender;
        this.recipient = recipient;
        this.createTime = createTime;
        this.expTime = expTime;
        this.body = body;

        this.read = false;
    }

    /**
     * Missing keys become empty strings through optString, and a missing or non-object body gives
     * a null body.
     */
    public static ChatMessage fromJson(JSONObject data) {
        if (data == null)
            return null;
        return new ChatMessage(data.optString("msgId"), data.optString("msgType"),
                data.optString("sender"), data.optString("recipient"), data.optString("createTime"),
                data.optString("expTime"), MessageContent.fromJson(data.optJSONObject("body")));
    }

    private void setStatus(int status) {
        this.status = status;
    }

    /**
     * Fills both forms, so a later getCreateTimeMillis returns this value without parsing.
     */
    private void setCreateTimeMillis(long timestamp) {
        this.createTime = String.valueOf(timestamp);
        this.createTimeMillis = timestamp;
    }

    private void setSpannable(SpannableString spannable) {
        this.spannable = spannable;
    }

    private void setBody(MessageContent body) {
        this.body = body;
    }

    private void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    private void setRead(boolean read) {
        this.read = read;
    }

    private void setExpTimeMillis(long timestamp) {
        this.expTime = String.valueOf(timestamp);
        this.expTimeMillis = timestamp;
    }

    private void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    private void setSender(String sender) {
        this.sender = sender;
    }

    private boolean isRead() {
        return this.read;
    }

    private void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    private void setCreateTime(String createTime) {
        // Clears the cache so the next getCreateTimeMillis parses the new string; without this, it
        // would return the old value.
        this.createTimeMillis = null;
        this.createTime = createTime;
    }

    private String getSender() {
        return this.sender;
    }

    private void setExpTime(String expTime) {
        this.expTimeMillis = null;
        this.expTime = expTime;
    }

    private String getRecipient() {
        return this.recipient;
    }

    private String getMsgId() {
        return this.msgId;
    }

    private String getMsgType() {
        return this.msgType;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    private String getCreateTime() {
        return this.createTime;
    }

    private MessageContent getBody() {
        return this.body;
    }

    private SpannableString getSpannable() {
        return this.spannable;
    }

    private String getLabel() {
        return this.label;
    }

    private int getStatus() {
        return this.status;
    }

    /**
     * For example, "1500" gives 1500, while "", "abc" or null all give 0, since parseLong throws
     * NumberFormatException for each. The 0 is cached, so later calls do not retry the parse.
     */
    public final long getCreateTimeMillis() {
        if (createTimeMillis == null) {
            try {
                createTimeMillis = Long.parseLong(createTime);
            } catch (NumberFormatException e) {
                createTimeMillis = 0L;
            }
        }
        return createTimeMillis;
    }

    /**
     * Follows the same rules as getCreateTimeMillis but returns a boxed Long, which is never null
     * once this method has run.
     */
    public final Long getExpTimeMillis() {
        if (expTimeMillis == null) {
            try {
                expTimeMillis = Long.valueOf(expTime);
            } catch (NumberFormatException e) {
                expTimeMillis = 0L;
            }
        }
        return expTimeMillis;
    }
}
