/*
 * Response body carrying the bound bank card details. It uses the same eight field names as
 * BindBankCardReqEntity, so a loaded card can be copied field by field into a new bind request. It
 * does not extend HttpBaseReqEntity and holds no credentials.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Describe:  银行卡信息返回值
 */

public class BankInfoRespEntity {

    /**
     * All fields are public strings that start null and are never checked here, so a reader should
     * expect null for any field nobody has set.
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
