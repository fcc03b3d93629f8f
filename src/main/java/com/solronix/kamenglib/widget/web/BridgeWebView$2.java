package com.solronix.kamenglib.widget.web;

/**
 * Reply to one call from the page: sends data back under the call's callbackId.
 */
public final class BridgeWebView$2 implements CallBackFunction2 {

    public final BridgeWebView bridge;
    public final String callbackId;

    public BridgeWebView$2(BridgeWebView bridge, String callbackId) {
        this.bridge = bridge;
        this.callbackId = callbackId;
    }

    @Override
    public void onResult(String data) {
        bridge.respond(callbackId, data);
    }
}
