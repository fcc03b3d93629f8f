/*
 * Holds the logged-in user's identity and signing data, which AuthRequest reads to build its
 * token. The four-argument constructor sets userId, userPhone, salt and useSalt. avatarUrl,
 * secretKey and deviceId are set only through the public fields.
 */
package com.solronix.kamenglib.entity;

/**
 * 用户相关信息
 */
public final class UserSession {
    public String userId;

    /**
     * When true, AuthRequest signs with salt, turning an empty salt into "0"; when false, userId
     * is signed in place of the salt.
     */
    public boolean useSalt;

    public String avatarUrl;
    public String userPhone;

    public String salt;
    public String secretKey;
    /**
     * AuthRequest takes its applicationId from MessageDao.getDeviceId, not from this field.
     */
    public String deviceId;

    public UserSession() {
    }

    public UserSession(String userId, String userPhone, String salt, boolean useSalt) {
        this.userId = userId;
        this.userPhone = userPhone;
        this.salt = salt;
        this.useSalt = useSalt;
    }

    private String getUserId() {
        return userId;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    private void setUseSalt(boolean useSalt) {
        this.useSalt = useSalt;
    }

    private String getAvatarUrl() {
        return avatarUrl;
    }

    private void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    private String getUserPhone() {
        return this.userPhone;
    }

    private void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    private String getSalt() {
        return salt;
    }

    private void setSalt(String salt) {
        this.salt = salt;
    }

    private String getSecretKey() {
        return secretKey;
    }

    private void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    private String getDeviceId() {
        return deviceId;
    }

    private void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    private boolean isUseSalt() {
        return useSalt;
    }
}
