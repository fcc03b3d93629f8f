/*
 * Checked exception that the login parser raises when the user update returns true without flag
 * "2".
 */
package com.solronix.kamenglib.error;

/**
 * 已经是最新数据
 */
public final class AlreadyLatestException extends Exception {
    public AlreadyLatestException() {
        super("Already the latest version");
    }

    public AlreadyLatestException(String message) {
        super(message);
    }
}
