package com.solronix.open.sales.entity.bus;

/**
 * WeChat login callback: the BaseResp error code and the SendAuth code.
 */
public class BusEventWXLoginEntity {
    public int errCode;
    public String code;

    public BusEventWXLoginEntity(int errCode, String code) {
        this.errCode = errCode;
        this.code = code;
    }
}
