/*
 * Request body carrying only the staff phone number, on top of the shared credentials, to request
 * a verification code for adding sub-staff.
 */
package com.solronix.open.sales.entity.http.req;

/**
 * Describe: 获取添加从员工验证码请求
 */

public class GetAddStaffAuthCodeReqEntity extends HttpBaseReqEntity {

    public String jobNumberPhone;

    public GetAddStaffAuthCodeReqEntity(String jobNumberPhone) {
        this.jobNumberPhone = jobNumberPhone;
    }

    public String getJobNumberPhone() {
        return jobNumberPhone;
    }

    public void setJobNumberPhone(String jobNumberPhone) {
        this.jobNumberPhone = jobNumberPhone;
    }
}
