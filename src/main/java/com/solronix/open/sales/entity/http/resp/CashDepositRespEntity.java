/*
 * Holds the device deposit record as eight strings with getters only. Amounts, threshold and times
 * are all text, so nothing here compares them or checks them against depositState.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * The device cash deposit: depositState 1 not yet reached, 2 reached, 3 refunded.
 */
public class CashDepositRespEntity {
    public String userId;
    /**
     * Fee, threshold and needed value are strings; parse them before any arithmetic or comparison.
     */
    public String depositFee;
    public String thresholdValue;
    public String depositState;
    public String needValue;
    /**
     * Both times stay null until assigned and are never parsed here.
     */
    public String meetCondTime;
    public String backMoneyTime;
    public String backTransactionId;

    public String getUserId() {
        return userId;
    }

    public String getDepositFee() {
        return depositFee;
    }

    public String getThresholdValue() {
        return thresholdValue;
    }

    public String getDepositState() {
        return depositState;
    }

    public String getNeedValue() {
        return needValue;
    }

    public String getMeetCondTime() {
        return meetCondTime;
    }

    public String getBackMoneyTime() {
        return backMoneyTime;
    }

    public String getBackTransactionId() {
        return backTransactionId;
    }
}
