/*
 * Carries a code, an imsi and a msg as strings and serialises them to a flat JSON object in that
 * key order. Fields are public, so callers set them directly. Each value goes through
 * ObjectUtils.toStringOrDefault with an empty default.
 */
package com.solronix.kamenglib.entity.payload2;

import com.solronix.kamenglib.entity.JsonSerializable;
import com.solronix.kamenglib.util.ObjectUtils;

/**
 * Description: imsi返回结果
 */
public final class ImsiResult implements JsonSerializable {

    /**
     * code
     */
    public String code;

    /**
     * imsi
     */
    public String imsi;

    /**
     * msg
     */
    public String msg;

    @Override
    public final String toJson() {
        // For example, code "0", imsi "460" and msg "ok" give
        // {"code":"0","imsi":"460","msg":"ok"}.
        return "{" + "\"code\":" + "\"" + ObjectUtils.toStringOrDefault(code, "") + "\"," + "\"imsi\":" + "\"" + ObjectUtils.toStringOrDefault(imsi, "") + "\"," + "\"msg\":" + "\"" + ObjectUtils.toStringOrDefault(msg, "") + "\"" + "}";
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

    private void setImsi(String imsi) {
        this.imsi = imsi;
    }

    private String getImsi() {
        return imsi;
    }
}
