/*
 * Request body for auditing a sub-staff member before adding them, holding name, ID number,
 * address and period as strings. The constructor has no explicit super call, so the no-argument
 * HttpBaseReqEntity constructor runs first. That call sets the app ID, package name and timestamp,
 * plus userId and token when a user is stored, before these four fields are assigned.
 */
package com.solronix.open.sales.entity.http.req;

/**
 * Describe:添加从员工审核请求
 */

public class AddStaffAuditReqEntity extends HttpBaseReqEntity{

    public String jobNumberName;
    public String jobNumberIdNo;
    public String jobNumberAddress;
    public String jobNumberPeriod;

    /**
     * No field is checked here, so null or empty values pass straight into the request.
     */
    public AddStaffAuditReqEntity(String jobNumberName, String jobNumberIdNo, String jobNumberAddress, String jobNumberPeriod) {
        this.jobNumberName = jobNumberName;
        this.jobNumberIdNo = jobNumberIdNo;
        this.jobNumberAddress = jobNumberAddress;
        this.jobNumberPeriod = jobNumberPeriod;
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
}
