/*
 * Request body for resetting a forgotten password with a new password and an SMS code.
 */
package com.solronix.open.sales.entity.http.req;

/**
 * Describe:忘记密码重置密码http请求
 */

public class ForgetPSWReqEntity extends HttpBaseReqEntity {
    public String newPassword;
    public String authCode;

    /**
     * When no user is stored, the implicit base constructor leaves userId and token null.
     */
    public ForgetPSWReqEntity(String newPassword, String authCode) {
        this.newPassword = newPassword;
        this.authCode = authCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
