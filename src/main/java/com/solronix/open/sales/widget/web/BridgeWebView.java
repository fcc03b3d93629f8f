/*
 * Adapts the SDK's bridge WebView so app code can register handlers written against the app's own
 * BridgeHandler and CallBackFunction. Each registration wraps the app handler in the SDK's
 * BridgeHandler2, and each SDK callback in a CallBackFunction that passes the reply on unchanged.
 */
package com.solronix.open.sales.widget.web;

import android.content.Context;
import android.util.AttributeSet;

import com.solronix.kamenglib.widget.web.BridgeHandler2;
import com.solronix.kamenglib.widget.web.CallBackFunction2;

/**
 * The app's JS-bridge WebView: the SDK's bridge, with handlers in the app's own interfaces.
 */
public class BridgeWebView extends com.solronix.kamenglib.widget.web.BridgeWebView {

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerHandler(String handlerName, final BridgeHandler handler) {
        registerHandler(handlerName, new BridgeHandler2() {
            @Override
            public void handle(String data, final CallBackFunction2 function) {
                // A null SDK callback stays null rather than being wrapped, so the app handler can
                // still tell that the page wants no reply.
                handler.handle(data, function == null ? null : new CallBackFunction() {
                    @Override
                    public void onResult(String result) {
                        function.onResult(result);
                    }
                });
            }
        });
    }
}
