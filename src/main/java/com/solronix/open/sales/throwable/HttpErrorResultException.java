package com.solronix.open.sales.throwable;

/**
 * A reply whose code is not "200": the message is the server's msg, the code its code.
 */
public class HttpErrorResultException extends RuntimeException {

    private final String code;

    public HttpErrorResultException(String msg, String code) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
