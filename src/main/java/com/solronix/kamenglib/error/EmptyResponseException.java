/*
 * Unchecked exception with a fixed message, thrown by both result mappers on a null or empty
 * response.
 */
package com.solronix.kamenglib.error;

/**
 * 响应数据为空
 */
public final class EmptyResponseException extends RuntimeException {
    public EmptyResponseException() {
        super("Response data is null, ignored it!");
    }
}
