/*
 * Response body returned on successful login, carrying the user's identity, merchant details,
 * payment channels, city and permission fields. Flags such as sign, status, isMain and
 * sellCardPower are plain strings, so they are compared as text. Nested objects and the channel
 * list are null until set. Nothing in the class validates or derives values: each getter returns
 * its field as stored, and because the fields are public they can also be written without the
 * setters.
 */
package com.solronix.open.sales.entity.http.resp;

import com.solronix.open.sales.entity.PayInfoEntity;
import com.solronix.open.sales.entity.ShqpEntity;
import com.solronix.open.sales.entity.http.MerchantInfoEntity;

import java.util.List;

/**
 * Describe: 登录成功返回值
 */

public class LoginRespEntity {
    public String sign;//是否签约
    public String tmsi;
    public String userName;//客户名称
    public String userId;
    public String status;//状态
    public String defaultPayType;//该商户默认支付通道
    /**
     * Nothing here checks that defaultPayType names one of the entries in this list.
     */
    public List<PayInfoEntity> payInfoList;//商户的所有通道
    public MerchantInfoEntity merchantInfo;//商户详细信息
    public ShqpEntity shqp;
    /**
     * isMain also appears on each GetJobNumbersRespEntity.UserListBean row, as a string in both
     * places.
     */
    public String isMain;//用户类型
    public String sellCardPower;//是否显示套餐激活功能
    /**
     * Kept as a raw string, with no URL parsing or checking here.
     */
    public String sellcardUrl;//套餐激活功能的url
    /**
     * phone and userId are separate fields; HttpBaseReqEntity(String phone) is the constructor
     * that uses a phone as the user ID.
     */
    public String phone;//商户手机号
    public String cityCode;//城市代码
    public String cityName;//城市名称
    public String inviteCode;//城市代理邀请码
    /**
     * attribute, attributeStr and attributeStatus are three separate strings, and nothing here
     * keeps them consistent with one another.
     */
    public String attribute;//属性权限
    public String attributeStr;
    public String attributeStatus;
    /**
     * privacyTime and withdrawLimit are also plain text, so a caller must parse a time or limit
     * before comparing. For example, "100".compareTo("99") is negative, so as text "100" sorts
     * before "99".
     */
    public String privacyTime;
    public String withdrawLimit;

    public String getAttribute() {
        return attribute;
    }

    public String getAttributeStatus() {
        return attributeStatus;
    }

    public String getAttributeStr() {
        return attributeStr;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDefaultPayType() {
        return defaultPayType;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getIsMain() {
        return isMain;
    }

    public MerchantInfoEntity getMerchantInfo() {
        return merchantInfo;
    }

    public List<PayInfoEntity> getPayInfoList() {
        return payInfoList;
    }

    public String getPhone() {
        return phone;
    }

    public String getPrivacyTime() {
        return privacyTime;
    }

    public String getSellCardPower() {
        return sellCardPower;
    }

    public String getSellcardUrl() {
        return sellcardUrl;
    }

    public ShqpEntity getShqp() {
        return shqp;
    }

    public String getSign() {
        return sign;
    }

    public String getStatus() {
        return status;
    }

    public String getTmsi() {
        return tmsi;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getWithdrawLimit() {
        return withdrawLimit;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setAttributeStatus(String attributeStatus) {
        this.attributeStatus = attributeStatus;
    }

    public void setAttributeStr(String attributeStr) {
        this.attributeStr = attributeStr;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDefaultPayType(String defaultPayType) {
        this.defaultPayType = defaultPayType;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setIsMain(String isMain) {
        this.isMain = isMain;
    }

    public void setMerchantInfo(MerchantInfoEntity merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    public void setPayInfoList(List<PayInfoEntity> payInfoList) {
        this.payInfoList = payInfoList;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrivacyTime(String privacyTime) {
        this.privacyTime = privacyTime;
    }

    public void setSellCardPower(String sellCardPower) {
        this.sellCardPower = sellCardPower;
    }

    public void setSellcardUrl(String sellcardUrl) {
        this.sellcardUrl = sellcardUrl;
    }

    public void setShqp(ShqpEntity shqp) {
        this.shqp = shqp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTmsi(String tmsi) {
        this.tmsi = tmsi;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWithdrawLimit(String withdrawLimit) {
        this.withdrawLimit = withdrawLimit;
    }
}
