/*
 * Carries a code and msg pair and writes both as JSON string values. Each field passes through
 * ObjectUtils.toStringOrDefault with an empty default.
 */
package com.solronix.kamenglib.entity.payload2;

import com.solronix.kamenglib.entity.JsonSerializable;
import com.solronix.kamenglib.util.ObjectUtils;

/**
 * Description: code msg 返回结果
 */
public final class CodeMsgResult implements JsonSerializable {

    /**
     * code
     */
    public String code;

    /**
     * message
     */
    public String msg;


    @Override
    public final String toJson() {
        // Built by concatenation, so both values always appear quoted. For example, code "0" and
        // msg "ok" give {"code":"0","msg":"ok"}.
        return "{" + "\"code\":" + "\"" + ObjectUtils.toStringOrDefault(code, "") + "\"," + "\"msg\":" + "\"" + ObjectUtils.toStringOrDefault(msg, "") + "\"" + "}";
    }

    private String getCode() {
        return code;
    }

    private void setCode(String code) {
        this.code = code;
    }

    private void setMsg(String msg) {
        this.msg = msg;
    }

    private String getMsg() {
        return msg;
    }
}
