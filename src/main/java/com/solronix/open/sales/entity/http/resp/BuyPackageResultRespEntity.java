package com.solronix.open.sales.entity.http.resp;

/**
 * The result of a package order: status 2 = bought, with the invite code.
 */
public class BuyPackageResultRespEntity {
    public String status;
    public String inviteCode;
    public String descStr;

    public String getStatus() {
        return status;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getDescStr() {
        return descStr;
    }
}
