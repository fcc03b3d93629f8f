package com.solronix.open.sales.entity.http;

/**
 * One call-log row of the replace-card check (an empty phone is a placeholder row).
 */
public class CallLogEntity {
    public String phone;

    public CallLogEntity(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
