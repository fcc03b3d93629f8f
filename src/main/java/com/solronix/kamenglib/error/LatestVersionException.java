/*
 * Checked exception whose no-argument constructor supplies a fixed default message.
 */
package com.solronix.kamenglib.error;

/**
 * 已经是最新数据
 */
public final class LatestVersionException extends Exception {
    public LatestVersionException() {
        super("Already the latest version");
    }

    public LatestVersionException(String message) {
        super(message);
    }
}
