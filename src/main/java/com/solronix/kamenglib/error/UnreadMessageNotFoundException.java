/*
 * Checked exception with a fixed default message, or one the caller supplies.
 */
package com.solronix.kamenglib.error;

/**
 * 没有查询到未读消息异常
 */
public final class UnreadMessageNotFoundException extends Exception {
    public UnreadMessageNotFoundException() {
        super("Unread message not found");
    }

    public UnreadMessageNotFoundException(String message) {
        super(message);
    }
}
