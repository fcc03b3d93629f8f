/*
 * Request body for binding a payout bank card, carrying eight bank, location and account-holder
 * strings. It declares no constructor, so the implicit one calls HttpBaseReqEntity() and the
 * shared credentials exist as soon as the object is created. The card fields start null and are
 * filled afterwards, through the setters or directly since they are public.
 */
package com.solronix.open.sales.entity.http.req;

/**
 * Describe:  绑定收款银行卡
 */

public class BindBankCardReqEntity extends HttpBaseReqEntity {
    /**
     * The token is built in the base constructor from the stored user, so none of these fields
     * affect it, and they can be set in any order after construction.
     */
    public String bankBranchName;
    public String bankCard;
    public String bankCardName;
    public String city;
    public String openerIdCard;
    public String openerName;
    public String openerPhone;
    public String province;

    public String getBankBranchName() {
        return bankBranchName;
    }

    public String getBankCard() {
        return bankCard;
    }

    public String getBankCardName() {
        return bankCardName;
    }

    public String getCity() {
        return city;
    }

    public String getOpenerIdCard() {
        return openerIdCard;
    }

    public String getOpenerName() {
        return openerName;
    }

    public String getOpenerPhone() {
        return openerPhone;
    }

    public String getProvince() {
        return province;
    }

    public void setBankBranchName(String bankBranchName) {
        this.bankBranchName = bankBranchName;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public void setBankCardName(String bankCardName) {
        this.bankCardName = bankCardName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setOpenerIdCard(String openerIdCard) {
        this.openerIdCard = openerIdCard;
    }

    public void setOpenerName(String openerName) {
        this.openerName = openerName;
    }

    public void setOpenerPhone(String openerPhone) {
        this.openerPhone = openerPhone;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
