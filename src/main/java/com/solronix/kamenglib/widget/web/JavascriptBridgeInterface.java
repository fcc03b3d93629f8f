/*
 * Exposes callHandler to page JavaScript. It looks up the named handler on the BridgeWebView and
 * runs it with the data. As the reply callback it passes a BridgeWebView$2 built from the bridge
 * and callbackId. Unknown handler names are ignored.
 */
package com.solronix.kamenglib.widget.web;

import android.webkit.JavascriptInterface;

public final class JavascriptBridgeInterface {
    public static final String INTERFACE_NAME="webviewBridge";
    public BridgeWebView bridge;
    public JavascriptBridgeInterface(BridgeWebView view) {
        this.bridge=view;
    }
    /**
     * 处理前端(js)调用原生方法(handler)
     * @param handlerName 方法名
     * @param data 数据
     * @param callbackId 回调ID
     */
    @JavascriptInterface
    public final void callHandler(String handlerName, String data, String callbackId) {
        BridgeWebView bridge = this.bridge;
        BridgeHandler2 handler=bridge.handlers.get(handlerName);
        if (null!=handler) {
            handler.handle(data, new BridgeWebView$2(bridge,callbackId));
        }
    }
}
