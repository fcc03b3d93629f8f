/*
 * Bundles a WebPayEntity with a CallBackFunction so both travel as one object. Both fields are
 * public and are also reachable through getters and setters.
 */
package com.solronix.open.sales.entity.bus;

import com.solronix.open.sales.entity.web.WebPayEntity;
import com.solronix.open.sales.widget.web.CallBackFunction;

public class BusEventWebPayEntity {

    public WebPayEntity webPay;

    public CallBackFunction callBack;

    /**
     * Neither argument is checked, so a null webPay or callBack is stored as given.
     */
    public BusEventWebPayEntity(WebPayEntity webPay, CallBackFunction callBack) {
        this.webPay = webPay;
        this.callBack = callBack;
    }

    public void setWebPay(WebPayEntity webPay) {
        this.webPay = webPay;
    }

    public WebPayEntity getWebPay() {
        return webPay;
    }

    public CallBackFunction getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBackFunction callBack) {
        this.callBack = callBack;
    }
}
