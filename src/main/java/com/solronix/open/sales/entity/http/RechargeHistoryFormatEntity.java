/*
 * Holds one recharge order as five strings with getters only; nothing is parsed or validated, and
 * unset fields are null.
 */
package com.solronix.open.sales.entity.http;

/**
 * One recharge order of the recharge history.
 */
public class RechargeHistoryFormatEntity {
    public String sysOrderId;
    public String createTime;
    /**
     * The fee stays text, so any sum or comparison must parse it first.
     */
    public String rechFee;
    public String type;
    public String orderStatus;

    public String getSysOrderId() {
        return sysOrderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRechFee() {
        return rechFee;
    }

    public String getType() {
        return type;
    }

    public String getOrderStatus() {
        return orderStatus;
    }
}
