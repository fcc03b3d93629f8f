package com.solronix.open.sales.entity.http.resp;

/**
 * The amount a withdrawal pays out and its note.
 */
public class WithdrawCalculateRespEntity {
    public String getMoney;
    public String countStr;

    public String getGetMoney() {
        return getMoney;
    }

    public String getCountStr() {
        return countStr;
    }
}
