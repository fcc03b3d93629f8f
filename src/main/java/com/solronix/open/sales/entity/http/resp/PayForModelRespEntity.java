package com.solronix.open.sales.entity.http.resp;

/**
 * A package order: its id and the Alipay order string to sign with.
 */
public class PayForModelRespEntity {
    public String orderId;
    public String sign;

    public String getOrderId() {
        return orderId;
    }

    public String getSign() {
        return sign;
    }
}
