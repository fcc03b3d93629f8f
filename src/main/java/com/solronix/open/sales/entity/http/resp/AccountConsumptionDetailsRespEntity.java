package com.solronix.open.sales.entity.http.resp;

/**
 * One account record: type 0 expense, 1 income, 2 unknown. A record without type is the "no data" row.
 */
public class AccountConsumptionDetailsRespEntity {
    public String type;
    public String createTime;
    public String sysOrderId;
    public String fee;
    public String phone;
    public String note;

    public String getType() {
        return type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSysOrderId() {
        return sysOrderId;
    }

    public String getFee() {
        return fee;
    }

    public String getPhone() {
        return phone;
    }

    public String getNote() {
        return note;
    }
}
