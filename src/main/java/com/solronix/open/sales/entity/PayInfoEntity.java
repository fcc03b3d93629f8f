/*
 * Holds one payment channel as three plain strings with getters and setters; nothing is validated,
 * and unset fields read as null.
 */
package com.solronix.open.sales.entity;

/**
 * One payment channel of the merchant (LoginRespEntity.payInfoList, UserEntity.payTypeList).
 */
public class PayInfoEntity {
    public String payId;
    public String payName;
    public String payType;

    public String getPayId() {
        return payId;
    }

    public String getPayName() {
        return payName;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
