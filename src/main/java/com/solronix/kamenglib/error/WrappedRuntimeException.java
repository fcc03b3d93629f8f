/*
 * Unchecked wrapper around another throwable; its message comes from that cause's toString.
 */
package com.solronix.kamenglib.error;

/**
 * 包装其它类型异常
 */
public final class WrappedRuntimeException extends RuntimeException {
    public WrappedRuntimeException(Throwable cause) {
        super(cause);
    }
}
