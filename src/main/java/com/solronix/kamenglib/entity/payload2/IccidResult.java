/*
 * Carries a code, an iccid and a msg as strings and serialises them to a flat JSON object with
 * keys in that order. Each value passes through ObjectUtils.toStringOrDefault with an empty
 * default.
 */
package com.solronix.kamenglib.entity.payload2;

import com.solronix.kamenglib.entity.JsonSerializable;
import com.solronix.kamenglib.util.ObjectUtils;

/**
 * Description: iccid返回结果
 */
public final class IccidResult implements JsonSerializable {


    public String code;

    public String iccid;

    public String msg;

    @Override
    public final String toJson() {
        // For example, code "0", iccid "123" and msg "ok" give
        // {"code":"0","iccid":"123","msg":"ok"}.
        return "{" + "\"code\":" + "\"" + ObjectUtils.toStringOrDefault(code, "") + "\"," + "\"iccid\":" + "\"" + ObjectUtils.toStringOrDefault(iccid, "") + "\"," + "\"msg\":" + "\"" + ObjectUtils.toStringOrDefault(msg, "") + "\"" + "}";
    }

    private String getCode() {
        return code;
    }

    private void setCode(String code) {
        this.code = code;
    }

    private void setIccid(String iccid) {
        this.iccid = iccid;
    }

    private String getIccid() {
        return iccid;
    }

    private void setMsg(String msg) {
        this.msg = msg;
    }

    private String getMsg() {
        return msg;
    }
}
