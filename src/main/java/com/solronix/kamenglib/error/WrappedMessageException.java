/*
 * Unchecked exception that pairs a caller-supplied message with the throwable that caused it.
 */
package com.solronix.kamenglib.error;

/**
 * 包装异常，指定消息和异常类型
 */
public final class WrappedMessageException extends RuntimeException {
    public WrappedMessageException(String formatError, Throwable cause) {
        super(formatError, cause);
    }
}
