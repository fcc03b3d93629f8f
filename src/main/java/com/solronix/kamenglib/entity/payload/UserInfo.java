/*
 * Holds user profile values from a JSON response as public strings: tmsi, cityCode, cityName,
 * inviteCode, userId, sign and livingCheckFlag. fromJson reads each value under the key of the
 * same name and passes them by position to the constructor. The class has no serializer back to
 * JSON.
 */
package com.solronix.kamenglib.entity.payload;

import org.json.JSONObject;

public final class UserInfo {

    public String tmsi;
    public String cityCode;
    public String cityName;
    public String inviteCode;
    public String userId;
    public String sign;
    public String livingCheckFlag;

    /**
     * Takes seven string parameters in field order. fromJson's argument order must stay aligned
     * with this list, since swapped strings still compile.
     */
    public UserInfo(String tmsi, String cityCode, String cityName, String inviteCode, String userId, String sign, String livingCheckFlag) {
        this.tmsi = tmsi;
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.inviteCode = inviteCode;
        this.userId = userId;
        this.sign = sign;
        this.livingCheckFlag = livingCheckFlag;
    }

    /**
     * The private accessors only mirror the public fields and cannot be called from other classes.
     */
    private String getTmsi() {
        return tmsi;
    }

    private void setTmsi(String tmsi) {
        this.tmsi = tmsi;
    }

    private String getCityCode() {
        return cityCode;
    }

    private void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    private String getCityName() {
        return cityName;
    }

    private void setCityName(String cityName) {
        this.cityName = cityName;
    }

    private String getInviteCode() {
        return inviteCode;
    }

    private void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    private String getUserId() {
        return userId;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    private String getSign() {
        return sign;
    }

    private void setSign(String sign) {
        this.sign = sign;
    }

    private String getLivingCheckFlag() {
        return livingCheckFlag;
    }

    private void setLivingCheckFlag(String livingCheckFlag) {
        this.livingCheckFlag = livingCheckFlag;
    }

    /**
     * data must not be null. optString turns each missing key into an empty string, so a partial
     * response still produces an instance; for example, livingCheckFlag is "" when absent.
     */
    public static UserInfo fromJson(final JSONObject data) {
        return new UserInfo(data.optString("tmsi"),
                data.optString("cityCode"),
                data.optString("cityName"),
                data.optString("inviteCode"),
                data.optString("userId"),
                data.optString("sign"),
                data.optString("livingCheckFlag"));
    }
}
