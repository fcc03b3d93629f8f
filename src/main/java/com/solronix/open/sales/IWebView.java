/*
 * Adds web-specific screen operations to IView: reloading a URL with post data, showing a dialog
 * with a title, message, button titles and a callback, setting header info, and setting a state
 * for a given BridgeWebView.
 */
package com.solronix.open.sales;

import com.solronix.open.sales.entity.web.HeaderInfo;
import com.solronix.open.sales.widget.web.BridgeWebView;
import com.solronix.open.sales.widget.web.CallBackFunction;

public interface IWebView<T extends IPresenter> extends IView<T> {
    void pageReload(String url, String postData);

    void showDialog(String title, String message, String[] buttonTitle, CallBackFunction callBackFunction);

    void setHeader(HeaderInfo headInfo);

    void setState(int state, BridgeWebView webView);
}
