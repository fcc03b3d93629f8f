/*
 * Mutable record for one order: its number, add and pay times as plain strings, recipient name,
 * address and phone, payment and delivery choices, an int status, a remark, a terminal type, a
 * float total and the goods as KsEcg items. The getters and setters only read and write the public
 * fields, and nothing here checks the fields against each other.
 */
package cn.jalsavel.model;

import java.util.List;

/**
 * 订单信息实体类
 *
 */
public class KsEco {

    public String orderNo;
    public String addTime;
    public String recName;
    public String recAddress;
    public String recPhone;
    public String payWay;
    public String payTime;
    public String distributeWay;
    /**
     * No status codes are defined or checked here; a record built with the no-argument constructor
     * has status 0.
     */
    public int status;
    public String remark;
    public String terminalType;
    /**
     * Not derived from goods: two goods priced 10 each with a stored total of 15 keep 15 exactly
     * as given.
     */
    public float totalPrice;

    /**
     * The constructor and setGoods store the caller's list reference, so later changes to that
     * list show up here, and getGoods hands back that same list.
     */
    public List<KsEcg> goods;

    public String getAddTime() {
        return addTime;
    }

    public String getDistributeWay() {
        return distributeWay;
    }

    public List<KsEcg> getGoods() {
        return goods;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getRecAddress() {
        return recAddress;
    }

    public String getRecName() {
        return recName;
    }

    public String getRecPhone() {
        return recPhone;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setDistributeWay(String distributeWay) {
        this.distributeWay = distributeWay;
    }


    public void setGoods(List<KsEcg> goods) {
        this.goods = goods;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setRecAddress(String recAddress) {
        this.recAddress = recAddress;
    }

    public void setRecName(String recName) {
        this.recName = recName;
    }

    public void setRecPhone(String recPhone) {
        this.recPhone = recPhone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }


    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }


    /**
     * Leaves goods null, so callers iterating getGoods need it set first.
     */
    public KsEco() {
    }


    /**
     * Takes goods before terminalType and totalPrice, unlike the field order, so argument
     * positions must follow this signature.
     */
    public KsEco(String orderNo, String addTime, String recName,
                   String recAddress, String recPhone, String payWay, String payTime,
                   String distributeWay, int status, String remark,
                   List<KsEcg> goods,String terminalType,float totalPrice) {
        super();
        this.orderNo = orderNo;
        this.addTime = addTime;
        this.recName = recName;
        this.recAddress = recAddress;
        this.recPhone = recPhone;
        this.payWay = payWay;
        this.payTime = payTime;
        this.distributeWay = distributeWay;
        this.status = status;
        this.remark = remark;
        this.goods = goods;
        this.terminalType = terminalType;
        this.totalPrice = totalPrice;
    }
}
