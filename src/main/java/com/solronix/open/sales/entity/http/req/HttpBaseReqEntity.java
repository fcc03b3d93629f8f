/*
 * Base for the request bodies in this package, supplying app ID, package name, timestamp, user ID
 * and token. Each constructor derives the token through LoginUtil.generateToken from the current
 * time. They differ in where the user ID and password-like input come from: the stored user, a
 * bare phone, or the stored user plus a phone and password. Subclasses that do not call super
 * explicitly get the no-argument form.
 */
package com.solronix.open.sales.entity.http.req;

import com.solronix.open.sales.app.App;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.utils.LoginUtil;

/**
 * Describe: url请求的基本请求的公共参数
 */

public class HttpBaseReqEntity {
    /**
     * Field initializers run before any constructor body, so applicationID is set whichever of the
     * three constructors is used.
     */
    public String applicationID = CommDbSource.getAppId();
    public String packageName;
    public String timestamp;
    public String userId;
    public String token;

    public HttpBaseReqEntity() {
        packageName = App.instance.getPackageName();
        long nowTime = System.currentTimeMillis();
        // The same nowTime feeds both timestamp and the token, so the two agree.
        timestamp = String.valueOf(nowTime);

        try {
            CommDbSource commDbSource = CommDbSource.getInstance(App.instance);
            if (commDbSource != null) {
                UserEntity userBuilder = commDbSource.getUser();
                // Without a stored user, userId and token remain null while timestamp is still
                // set.
                if (userBuilder != null) {
                    userId = userBuilder.getUserId();
                    token = LoginUtil.generateToken(nowTime, userBuilder.getPwdForContext(App.instance), userId, "null", "null");
                }
            }
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught, and the object is then returned with
            // whatever fields were set before the throw.
            e.printStackTrace();
        }
    }

    /**
     * Needs no stored user: the phone fills both the user ID and the second generateToken
     * argument, which the other constructors fill with the stored password.
     */
    public HttpBaseReqEntity(String phone) {
        this.userId = phone;
        long nowTime = System.currentTimeMillis();
        token = LoginUtil.generateToken(nowTime, phone, phone, "null", "null");
        timestamp = String.valueOf(nowTime);
        packageName = App.instance.getPackageName();
    }

    //token同时包含传入的两个值
    public HttpBaseReqEntity(String phone, String password) {
        packageName = App.instance.getPackageName();
        try {
            CommDbSource commDbSource = CommDbSource.getInstance(App.instance);
            if (commDbSource != null) {
                UserEntity userBuilder = commDbSource.getUser();
                if (userBuilder != null) {
                    userId = userBuilder.getUserId();
                    // Here the timestamp is set only inside the user branch, so with no stored
                    // user both timestamp and token stay null.
                    long nowTime = System.currentTimeMillis();
                    token = LoginUtil.generateToken(nowTime, userBuilder.getPwdForContext(App.instance), userId, phone, password);
                    timestamp = String.valueOf(nowTime);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
