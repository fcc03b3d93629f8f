/*
 * Summarises one message conversation: its type, creation time, pin flag, body text, unread count
 * and total count. It implements Serializable, so Java serialization can store or pass it whole.
 * Unlike MessageEntity, createTime is kept as a long and body as plain text.
 */
package com.solronix.open.sales.entity.http;

import java.io.Serializable;

/**
 * 会话
 */
public class MessageSessionEntity implements Serializable {
    public String msgType;
    public long createTime;
    public boolean stickTop;
    public String body;
    //未读消息
    public int unread;
    //消息总数
    public int count;

    /**
     * stickTop is a boxed Boolean that is unboxed into the primitive field. Passing null throws
     * NullPointerException. unread and count are stored as given, and nothing checks that unread
     * is at most count.
     */
    public MessageSessionEntity(String msgType, long createTime, Boolean stickTop, String body, int unread, int count) {
        this.msgType = msgType;
        this.createTime = createTime;
        this.stickTop = stickTop;
        this.body = body;
        this.unread = unread;
        this.count = count;
    }

    /**
     * Leaves counts at 0, createTime at 0, stickTop false, and both Strings null.
     */
    public MessageSessionEntity() {
    }

    public String getBody() {
        return body;
    }

    public int getCount() {
        return count;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getMsgType() {
        return msgType;
    }

    public int getUnread() {
        return unread;
    }

    public boolean isStickTop() {
        return stickTop;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setStickTop(boolean stickTop) {
        this.stickTop = stickTop;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

}
