/*
 * Checked exception with a fixed default message, or one the caller supplies.
 */
package com.solronix.kamenglib.error;

/**
 * 已经升级检查数据
 */
public final class VersionCheckedException extends Exception {
    public VersionCheckedException() {
        super("Has been checked version");
    }

    public VersionCheckedException(String message) {
        super(message);
    }
}
