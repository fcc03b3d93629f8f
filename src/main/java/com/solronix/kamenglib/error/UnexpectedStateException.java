/*
 * Unchecked exception whose only content is the message the caller supplies.
 */
package com.solronix.kamenglib.error;

/**
 * 未知状态异常
 */
public final class UnexpectedStateException extends RuntimeException {
    public UnexpectedStateException(String message) {
        super(message);
    }
}
