/*
 * Unchecked exception whose only content is the message the caller supplies.
 */
package com.solronix.kamenglib.error;

/**
 * 非法数据异常
 */
public final class IllegalDataException extends RuntimeException {
    public IllegalDataException(String message) {
        super(message);
    }
}
