/*
 * Checked exception holding a server reply's msg as its message and the reply's code string in
 * code.
 */
package com.solronix.kamenglib.error;

/**
 * 服务端错误信息描述
 */
public final class ServerException extends Exception {

    public String code;

    public ServerException(String code, String message) {
        super(message);
        this.code = code;
    }

    private String getCode() {
        return code;
    }

    private void setCode(String code) {
        this.code = code;
    }
}
