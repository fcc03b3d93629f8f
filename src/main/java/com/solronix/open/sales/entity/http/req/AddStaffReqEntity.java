/*
 * Request body for adding a sub-staff member: the same four identity fields as
 * AddStaffAuditReqEntity, plus the staff phone and an SMS code. The constructor has no explicit
 * super call, so HttpBaseReqEntity() runs first and fills the shared credentials from the stored
 * user.
 */
package com.solronix.open.sales.entity.http.req;

/**
 * Describe: 添加从员工请求
 */

public class AddStaffReqEntity extends HttpBaseReqEntity {

    public String jobNumberName;
    public String jobNumberIdNo;
    public String jobNumberAddress;
    public String jobNumberPeriod;
    public String jobNumberPhone;
    /**
     * Stored as given, with no format or length check, so callers pass the code text unchanged.
     */
    public String authCode;

    /**
     * Arguments are assigned in order with no validation. Swapping two of the six string arguments
     * still compiles and sends the values under the wrong names.
     */
    public AddStaffReqEntity(String jobNumberName, String jobNumberIdNo, String jobNumberAddress, String jobNumberPeriod, String jobNumberPhone, String authCode) {
        this.jobNumberName = jobNumberName;
        this.jobNumberIdNo = jobNumberIdNo;
        this.jobNumberAddress = jobNumberAddress;
        this.jobNumberPeriod = jobNumberPeriod;
        this.jobNumberPhone = jobNumberPhone;
        this.authCode = authCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getJobNumberAddress() {
        return jobNumberAddress;
    }

    public String getJobNumberIdNo() {
        return jobNumberIdNo;
    }

    public String getJobNumberName() {
        return jobNumberName;
    }

    public String getJobNumberPeriod() {
        return jobNumberPeriod;
    }

    public String getJobNumberPhone() {
        return jobNumberPhone;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setJobNumberAddress(String jobNumberAddress) {
        this.jobNumberAddress = jobNumberAddress;
    }

    public void setJobNumberIdNo(String jobNumberIdNo) {
        this.jobNumberIdNo = jobNumberIdNo;
    }

    public void setJobNumberName(String jobNumberName) {
        this.jobNumberName = jobNumberName;
    }

    public void setJobNumberPeriod(String jobNumberPeriod) {
        this.jobNumberPeriod = jobNumberPeriod;
    }

    public void setJobNumberPhone(String jobNumberPhone) {
        this.jobNumberPhone = jobNumberPhone;
    }
}
