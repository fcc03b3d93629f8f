/*
 * Holds a user's account profile and turns it into a ContentValues row through toContentValues.
 * Each String field is added under a fixed column key only when it is non-empty. updateTime uses
 * -1 as its "unset" marker. The nested payTypeList and shqp are stored as Gson JSON text in single
 * columns, and merchantInfo is not written to the row. Callers can fill fields through the long
 * constructor, the setters or the public fields directly. Each route leaves the same state.
 */
package com.solronix.open.sales.entity;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solronix.open.sales.entity.http.MerchantInfoEntity;

import java.util.List;

/**
 * 用户信息
 */
public class UserEntity {
    /**
     * 账户	account
     */
    public String userId;

    /**
     * 密码	password
     */
    public String pwd;

    /**
     * 电话	telephone
     */
    public String phone;

    /**
     * 名字	name
     */
    public String name;

    /**
     * 角色	role
     */
    public String role;

    /**
     * 城市编码	city code
     */
    public String cityCode;

    /**
     * 城市名称	city name
     */
    public String cityName;

    /**
     * 邀请码	invitation code
     */
    public String inviteCode;

    /**
     * character
     */
    public String character;

    /**
     * 用户类型	user type
     */
    public String userType;

    /**
     * 签名	sign
     */
    public String sign;

    /**
     * 账户状态 status
     */
    public String status;

    /**
     * 信息更新时间	update time
     */
    public long updateTime = -1;

    /**
     * 账号属性	atribute
     */
    public String attribute;

    /**
     * 账号属性状态	attribute-state
     */
    public String attributeState;

    /**
     * 账号属性描述	attribute string
     */
    public String attributeStr;

    /**
     * 提现额度	withdraw limit
     */
    public String withdrawLimit;

    /**
     * 默认支付方式
     */
    public String defaultPayType;

    /**
     * 支付方式列表
     */
    public List<PayInfoEntity> payTypeList;

    /**
     * 实名认证 临期认证信息
     */
    public ShqpEntity shqp;

    /**
     * 隐私协议时间
     */
    public String privacyTime;

    /**
     * 是否主账户
     */
    public String isMain;

    /**
     * 商户信息
     */
    public MerchantInfoEntity merchantInfo;

    /**
     * 补充认证状态
     */
    public String additionalStatus;

    /**
     * Parameters are positional and most are Strings, so a swapped pair still compiles.
     * additionalStatus is not among them and stays null until setAdditionalStatus is called.
     */
    public UserEntity(String userId, String pwd, String phone, String name, String role, String cityCode, String cityName, String inviteCode, String character, String userType, String sign, String attribute, String attributeState, String attributeStr, String status, String withdrawLimit, String defaultPayType, List<PayInfoEntity> payTypeList, ShqpEntity shqp, String privacyTime, String isMain, MerchantInfoEntity merchantInfo, long updateTime) {
        this.userId = userId;
        this.pwd = pwd;
        this.phone = phone;
        this.name = name;
        this.role = role;
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.inviteCode = inviteCode;
        this.character = character;
        this.userType = userType;
        this.sign = sign;
        this.status = status;
        this.updateTime = updateTime;
        this.attribute = attribute;
        this.attributeState = attributeState;
        this.attributeStr = attributeStr;
        this.withdrawLimit = withdrawLimit;
        this.defaultPayType = defaultPayType;
        this.payTypeList = payTypeList;
        this.shqp = shqp;
        this.privacyTime = privacyTime;
        this.isMain = isMain;
        this.merchantInfo = merchantInfo;
    }

    public String getAdditionalStatus() {
        return additionalStatus;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getAttributeState() {
        return attributeState;
    }

    public String getAttributeStr() {
        return attributeStr;
    }

    public String getCharacter() {
        return character;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrivacyTime(String privacyTime) {
        this.privacyTime = privacyTime;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPrivacyTime() {
        return privacyTime;
    }

    public String getPwd() {
        return pwd;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getStatus() {
        return status;
    }

    public long  getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getWithdrawLimit() {
        return withdrawLimit;
    }

    /**
     * 转换成 ContentValues格式
     * @return ContentValues
     */
    public ContentValues toContentValues(){

        // Builds a map holding only the fields that carry a value. For example, a user with only
        // userId "u1" and updateTime 5 gives exactly two entries: user_id and update_time.
        ContentValues values = new ContentValues();

        // TextUtils.isEmpty is true for both null and "", so neither is written and an existing
        // stored value under that key is not touched by this map.
        if(!TextUtils.isEmpty(userId)){
            values.put("user_id", userId);
        }
        if(!TextUtils.isEmpty(pwd)){
            values.put("pwd", pwd);
        }
        if(!TextUtils.isEmpty(phone)){
            values.put("phone", phone);
        }
        if(!TextUtils.isEmpty(name)){
            values.put("name", name);
        }
        if(!TextUtils.isEmpty(role)){
            values.put("role", role);
        }
        if(!TextUtils.isEmpty(cityCode)){
            values.put("city_code", cityCode);
        }
        if(!TextUtils.isEmpty(cityName)){
            values.put("city_name", cityName);
        }
        // This is the one String checked only for null. An empty inviteCode "" is still put, so
        // invite_code can be set to an empty value.
        if(inviteCode != null){
            values.put("invite_code", inviteCode);
        }
        if(!TextUtils.isEmpty(character)){
            values.put("character", character);
        }
        if(!TextUtils.isEmpty(userType)){
            values.put("user_type", userType);
        }
        if(!TextUtils.isEmpty(sign)){
            values.put("sign", sign);
        }
        // -1 is the default and means "not set". A real value of 0 is still written, because only
        // -1 is skipped.
        if(updateTime != -1){
            values.put("update_time", updateTime);
        }
        if(!TextUtils.isEmpty(attribute)){
            values.put("attribute", attribute);
        }
        if(!TextUtils.isEmpty(attributeState)){
            values.put("attribute_state", attributeState);
        }
        if(!TextUtils.isEmpty(attributeStr)){
            values.put("attribute_str", attributeStr);
        }
        if(!TextUtils.isEmpty(status)){
            values.put("status", status);
        }
        if(!TextUtils.isEmpty(defaultPayType)){
            // Unlike most keys, this one is camel-case, as are payTypeList and shqp. The column
            // names used by the reader must match these keys exactly.
            values.put("defaultPayType", defaultPayType);
        }
        if(!TextUtils.isEmpty(withdrawLimit)){
            values.put("withdraw_limit", withdrawLimit);
        }
        if(!TextUtils.isEmpty(privacyTime)){
            values.put("privacy_time", privacyTime);
        }
        if(!TextUtils.isEmpty(isMain)){
            values.put("is_main", isMain);
        }
        // One Gson instance is created lazily, only when a nested object needs serialising, and
        // then shared by the list and shqp branches.
        Gson gson = null;
        // Only null is skipped here. An empty list is still written, as the JSON text "[]".
        if(payTypeList != null){
            if(gson == null){
                gson = new Gson();
            }
            values.put("payTypeList",gson.toJson(payTypeList));
        }
        // Gson serialises ShqpEntity's instance fields and skips its static constants. With state
        // "1" and the rest null, the stored text is {"state":"1"}, because Gson leaves out null
        // fields by default.
        if(shqp != null){
            if(gson == null){
                gson = new Gson();
            }
            values.put("shqp",gson.toJson(shqp));
        }
        // additionalStatus has no constructor parameter, so it only reaches the row when set
        // through its setter or field.
        if(!TextUtils.isEmpty(additionalStatus)){
            values.put("additional_status", additionalStatus);
        }

        // merchantInfo is never put, so a row built here carries no merchant data.
        return values;
    }

    public void setAdditionalStatus(String additionalStatus) {
        this.additionalStatus = additionalStatus;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setAttributeState(String attributeState) {
        this.attributeState = attributeState;
    }

    public void setAttributeStr(String attributeStr) {
        this.attributeStr = attributeStr;
    }

    public void setCharacter(String character) {
        this.character = character;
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

    public MerchantInfoEntity getMerchantInfo() {
        return merchantInfo;
    }

    public String getName() {
        return name;
    }

    public List<PayInfoEntity> getPayTypeList() {
        return payTypeList;
    }

    public String getPhone() {
        return phone;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRole() {
        return role;
    }

    public ShqpEntity getShqp() {
        return shqp;
    }

    public String getSign() {
        return sign;
    }

    public void setWithdrawLimit(String withdrawLimit) {
        this.withdrawLimit = withdrawLimit;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getPwdForContext(Context c) {
        return pwd;
    }

    public void setPayTypeList(List<PayInfoEntity> payTypeList) {
        this.payTypeList = payTypeList;
    }

    public void setShqp(ShqpEntity shqp) {
        this.shqp = shqp;
    }

    public void setMerchantInfo(MerchantInfoEntity merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    /**
     * Only userId is set, and updateTime stays -1. toContentValues on this object yields just
     * user_id, or nothing if userId is empty.
     */
    public UserEntity(String userId) {
        this.userId = userId;
    }

    /**
     * All references start null and updateTime starts at -1, so toContentValues returns an empty
     * ContentValues until fields are filled.
     */
    public UserEntity() {
    }
}
