/*
 * Holds six payment request strings: appid, partnerid, prepayid, noncestr, timestamp and sign.
 * fromJson reads strictly with getString and converts any JSONException into
 * WrappedRuntimeException. A missing key therefore fails at once, unlike the optString-based
 * payloads in this package, which produce an empty string.
 */
package com.solronix.kamenglib.entity.payload2;

import com.solronix.kamenglib.error.WrappedRuntimeException;

import org.json.JSONException;
import org.json.JSONObject;

public final class WxPayParams {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;

    public WxPayParams(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String sign) {
        this.appid = appid;
        this.partnerid = partnerid;
        this.prepayid = prepayid;
        this.noncestr = noncestr;
        this.timestamp = timestamp;
        this.sign = sign;
    }
    /**
     * All six keys are required. If, for example, prepayid is missing, getString throws
     * JSONException and the caller receives a WrappedRuntimeException wrapping it, so no partly
     * filled object is returned. A null js throws NullPointerException, which is not caught.
     */
    public static WxPayParams fromJson(JSONObject js) {
        try {
            return new WxPayParams(
                    js.getString("appid"),
                    js.getString("partnerid"),
                    js.getString("prepayid"),
                    js.getString("noncestr"),
                    js.getString("timestamp"),
                    js.getString("sign")
            );
        } catch (JSONException e) {
            // Rethrows the exception unchecked so fromJson needs no throws clause; the original
            // exception is passed to the wrapper's constructor.
            throw new WrappedRuntimeException(e);
        }


    }


    private String getAppid() {
        return appid;
    }

    private void setAppid(String appid) {
        this.appid = appid;
    }

    private String getPartnerid() {
        return partnerid;
    }

    private void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    private String getPrepayid() {
        return prepayid;
    }

    private void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    private String getNoncestr() {
        return noncestr;
    }

    private void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    private String getTimestamp() {
        return timestamp;
    }

    private void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    private String getSign() {
        return sign;
    }

    private void setSign(String sign) {
        this.sign = sign;
    }
}
