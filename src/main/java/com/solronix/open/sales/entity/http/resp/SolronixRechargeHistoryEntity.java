/*
 * Response row for one phone recharge order, filled from JSON by field name. The money amounts,
 * the face fee and the state code all stay Strings. Any check of state therefore compares text
 * such as "4", and amounts need parsing before any arithmetic; the getters only return the fields.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * One phone recharge order (state 0 waiting, 1 pay failed, 2 in progress, 4 done).
 */
public class SolronixRechargeHistoryEntity {
    public String orderId;
    public String createTime;
    public String payMoney;
    public String phone;
    public String faceFee;
    public String specialExplain;
    public String payType;
    public String state;

    public String getOrderId() {
        return orderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getPhone() {
        return phone;
    }

    public String getFaceFee() {
        return faceFee;
    }

    public String getSpecialExplain() {
        return specialExplain;
    }

    public String getPayType() {
        return payType;
    }

    public String getState() {
        return state;
    }
}
