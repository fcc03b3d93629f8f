/*
 * Extends the presenter contract for screens that host a BridgeWebView. It binds web views by an
 * id, loads URLs, and exposes the user agent, header info and whether back navigation is possible.
 * Handlers are registered and called by name with a CallBackFunction. sendToJs and the handle
 * methods each take a data string together with a CallBackFunction.
 */
package com.solronix.open.sales;

import android.content.Intent;

import com.solronix.open.sales.entity.web.HeaderInfo;
import com.solronix.open.sales.widget.web.BridgeWebView;
import com.solronix.open.sales.widget.web.CallBackFunction;

public interface IWebPresenter<T extends IWebView, S extends IWebModel> extends IPresenter<T, S> {

    void handleIntent(Intent intent);

    String getUserAgent();

    void loadUrl2(String url);

    HeaderInfo getHeaderInfo();

    void setCallback(CallBackFunction callback);

    boolean isBackable();

    void bindWebView(String viewId, BridgeWebView webView);

    void callHandler(String action, CallBackFunction callback);

    void registerHandler(String functionName, CallBackFunction callBackFunction);

    void sendToJs(String data, CallBackFunction callBackFunction);

    void handlePageAction(String data, CallBackFunction callBackFunction);

    void handleReload(String data, CallBackFunction callBackFunction);

    void handleDialog(String data, CallBackFunction callBackFunction);

    void handleResult(String data, CallBackFunction callBackFunction);

    void handleTrigger(String data, CallBackFunction callBackFunction);

}
