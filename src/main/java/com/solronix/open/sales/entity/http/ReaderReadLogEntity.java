/*
 * A plain data holder for one record with nine text fields: timestamp, device id and name, result,
 * error message, order id, operation, id card number and phone. Every value is kept as a String
 * with no parsing or checks. Fields can be set through the full constructor, the setters or direct
 * public access, with the same effect.
 */
package com.solronix.open.sales.entity.http;

public class ReaderReadLogEntity {
    public String timestamp;

    public String deviceId;

    public String deviceName;

    public String result;

    public String errorMsg;

    public String orderId;

    public String operation;

    public String idCardNo;

    public String phone;

    /**
     * All nine parameters are Strings matched only by position. Swapping two, such as orderId and
     * operation, still compiles and stores each in the wrong field.
     */
    public ReaderReadLogEntity(String timestamp, String deviceId, String deviceName, String result, String errorMsg, String orderId, String operation, String idCardNo, String phone) {
        this.timestamp = timestamp;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.result = result;
        this.errorMsg = errorMsg;
        this.orderId = orderId;
        this.operation = operation;
        this.idCardNo = idCardNo;
        this.phone = phone;
    }

    /**
     * Every field starts null and stays null unless set afterwards. No empty-string defaults are
     * applied.
     */
    public ReaderReadLogEntity() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getOperation() {
        return operation;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPhone() {
        return phone;
    }

    public String getResult() {
        return result;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
