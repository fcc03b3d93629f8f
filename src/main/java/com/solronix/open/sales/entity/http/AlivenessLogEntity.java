/*
 * A plain data holder for one record with ten text fields: timestamp, device id and name, result,
 * error message, similarity, order id, operation, id card number and phone. Every value is kept as
 * a String with no parsing or checks. Fields can be filled through the full constructor, the
 * setters or direct public access, and all three leave the same state.
 */
package com.solronix.open.sales.entity.http;

public class AlivenessLogEntity {
    public String timestamp;

    public String deviceId;

    public String deviceName;

    public String result;

    public String errorMsg;

    /**
     * similarity is kept as text. Nothing here checks that it is numeric or in any range, so any
     * string passes through unchanged.
     */
    public String similarity;

    public String orderId;

    public String operation;

    public String idCardNo;

    public String phone;

    /**
     * All ten parameters are Strings and are matched by position only. Passing idCardNo and phone
     * in swapped order still compiles and silently stores each in the other's field.
     */
    public AlivenessLogEntity(String timestamp, String deviceId, String deviceName, String result, String errorMsg, String similarity, String orderId, String operation, String idCardNo, String phone) {
        this.timestamp = timestamp;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.result = result;
        this.errorMsg = errorMsg;
        this.similarity = similarity;
        this.orderId = orderId;
        this.operation = operation;
        this.idCardNo = idCardNo;
        this.phone = phone;
    }

    /**
     * Every field starts null. Any field not set afterwards stays null, with no default such as an
     * empty string.
     */
    public AlivenessLogEntity() {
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

    public String getSimilarity() {
        return similarity;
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

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
