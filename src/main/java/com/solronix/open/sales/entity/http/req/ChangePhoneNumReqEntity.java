/*
 * Request body for changing the account phone, carrying the new number, SMS code and password
 * alongside the shared credentials.
 */
package com.solronix.open.sales.entity.http.req;

public class ChangePhoneNumReqEntity extends HttpBaseReqEntity{
    public String newPhone;
    public String authCode; //短信验证码
    public String password;//密码

    /**
     * The implicit HttpBaseReqEntity() call builds the token from the stored user's password, not
     * from the password argument given here.
     */
    public ChangePhoneNumReqEntity(String newPhone, String authCode, String password) {
        this.newPhone = newPhone;
        this.authCode = authCode;
        this.password = password;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getNewPhone() {
        return newPhone;
    }

    public String getPassword() {
        return password;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setNewPhone(String newPhone) {
        this.newPhone = newPhone;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
