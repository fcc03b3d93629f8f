/*
 * Response body with one sub-staff member's details: creation time, ID card number and address,
 * period, phone and name, all as strings.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Describe:  获取从员工信息返回值
 */

public class GetStaffDetailRespEntity {

    /**
     * All six fields are public, start null and are not checked. createTime is kept as text, so
     * any date formatting is left to the caller. The class has only the implicit constructor and
     * does not extend HttpBaseReqEntity.
     */
    public String createTime;
    public String identityCard;
    public String identityCardAddress;
    public String period;
    public String phone;
    public String userName;

    public String getCreateTime() {
        return createTime;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public String getIdentityCardAddress() {
        return identityCardAddress;
    }

    public String getPeriod() {
        return period;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public void setIdentityCardAddress(String identityCardAddress) {
        this.identityCardAddress = identityCardAddress;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
