/*
 * Holds one message's routing data, body, read flag and pin flag. createTime and expTime are
 * stored as Strings, but their getters return them as numbers. Each of the two has a String setter
 * and a long setter. The long setters write the decimal text that the getters parse back.
 */
package com.solronix.open.sales.entity.http;

public class MessageEntity {
    public String createTime;
    public String msgId;
    public String recipient;
    public String sender;
    public MessageBodyEntity body;
    public String msgType;
    public String expTime;
    public boolean unread;
    /**
     * Pinning starts off false. unread has no initialiser, so it also starts false.
     */
    public boolean isStickTop = false;

    public MessageBodyEntity getBody() {
        return body;
    }

    /**
     * Parses the stored text as a long. Text that is not a number, including null, makes parseLong
     * throw, and the method then returns 0. For example, "42" gives 42 and "abc" gives 0.
     */
    public long getCreateTime() {
        try {
            return Long.parseLong(createTime);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns a boxed Long. Failed parsing, null included, yields 0L, so the result is never null.
     */
    public Long getExpTime() {
        try {
            return Long.valueOf(expTime);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getSender() {
        return sender;
    }

    public boolean isStickTop() {
        return isStickTop;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setBody(MessageBodyEntity body) {
        this.body = body;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Stores the decimal text of the number, so getExpTime returns the same value. For example, 42
     * becomes "42" and reads back as 42.
     */
    public void setExpTime(long expTime) {
        this.expTime = String.valueOf(expTime);
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setStickTop(boolean stickTop) {
        isStickTop = stickTop;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setCreateTime(long createTime) {
        this.createTime = String.valueOf(createTime);
    }

    public void setExpTime(String expTime) {
        this.expTime = expTime;
    }

}
