/*
 * Response row filled from JSON by field name. Every value, including the amount and the result
 * code, stays a String, and each getter returns its field unchanged, with no parsing or defaults.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * One donated or spent recharge amount (result 1/4 donated, 2 spent, 3 returned).
 */
public class RechargeDonateEntity {
    public String orderId;
    public String createTime;
    public String value;
    public String phone;
    public String info;
    public String result;

    public String getOrderId() {
        return orderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getValue() {
        return value;
    }

    public String getPhone() {
        return phone;
    }

    public String getInfo() {
        return info;
    }

    public String getResult() {
        return result;
    }
}
