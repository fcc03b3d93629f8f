package com.solronix.open.sales.entity.bus;

/**
 * WeChat pay callback: the BaseResp error code.
 */
public class BusEventWXPayEntryEntity {
    public int errCode;

    public BusEventWXPayEntryEntity(int errCode) {
        this.errCode = errCode;
    }
}
