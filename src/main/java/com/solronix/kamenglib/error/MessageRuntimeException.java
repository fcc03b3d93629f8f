/*
 * Unchecked exception with a message only; getHomePageUrl raises it when no account pair is
 * stored.
 */
package com.solronix.kamenglib.error;

/**
 * 带提示消息的运行时异常
 */
public final class MessageRuntimeException extends RuntimeException {
    public MessageRuntimeException(String formatError) {
        super(formatError);
    }
}
