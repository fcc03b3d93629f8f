package com.solronix.kamenglib.widget.web;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with a JS bridge. The page calls native handlers by name, either through the
 * "webviewBridge" JavascriptInterface or (mode 2) through "borya://" URLs after the injected
 * WebViewJavascriptBridge.js; replies and native calls go back to the page as WebMessage JSON
 * through WebViewJavascriptBridge._handleMessageFromNative.
 */
public class BridgeWebView extends WebView {

    public static final String JS_HANDLE_MESSAGE_FROM_NATIVE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    public static final String JS_FETCH_QUEUE_FROM_NATIVE = "javascript:WebViewJavascriptBridge._fetchQueue();";
    public static final String RETURN_PREFIX = "borya://return/";

    public Map<String, BridgeHandler2> handlers = new HashMap<>();
    public Map<String, CallBackFunction2> responseCallbacks = new HashMap<>();
    /**
     * Messages held until the page has loaded (mode 2), then sent by BridgeWebViewClient; null
     * once sent.
     */
    public List<WebMessage> pendingMessages = new ArrayList<>();
    public BridgeHandler2 defaultHandler = new DefaultBridgeHandler();
    public long uniqueId = 0;
    /**
     * 2: the bridge script is injected and the page talks through "borya://" URLs.
     */
    public int mode = 2;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
        addJavascriptInterface(new JavascriptBridgeInterface(this), JavascriptBridgeInterface.INTERFACE_NAME);
    }

    public int getMode() {
        return mode;
    }

    public List<WebMessage> getStartupMessage() {
        return pendingMessages;
    }

    public void setStartupMessage(List<WebMessage> messages) {
        pendingMessages = messages;
    }

    public void registerHandler(String handlerName, BridgeHandler2 handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler2 handler) {
        defaultHandler = handler;
    }

    /**
     * Calls the page's handler; the page's reply reaches responseCallback, when given.
     */
    public void callHandler(String handlerName, String data, CallBackFunction2 responseCallback) {
        WebMessage m = new WebMessage();
        m.handlerName = handlerName;
        m.data = data;
        if (responseCallback != null) {
            m.callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
            responseCallbacks.put(m.callbackId, responseCallback);
        }
        queueMessage(m);
    }

    /**
     * Answers the page's call callbackId with data.
     */
    public void respond(String callbackId, String data) {
        WebMessage m = new WebMessage();
        m.responseId = callbackId;
        m.responseData = data;
        queueMessage(m);
    }

    public void queueMessage(WebMessage m) {
        if (pendingMessages != null) {
            pendingMessages.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /**
     * Hands the message to the page, on the main thread.
     */
    public void dispatchMessage(WebMessage m) {
        String json = m.toJson();
        if (json == null) {
            return;
        }
        json = json.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2")
                .replaceAll("(?<=[^\\\\])(\")", "\\\\\"")
                .replaceAll("(?<=[^\\\\])(')", "\\\\'");
        final String js = String.format(JS_HANDLE_MESSAGE_FROM_NATIVE, json);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(js);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(js);
                }
            });
        }
    }

    /**
     * The page has queued messages: ask for them.
     */
    public void handleCustomUrl() {
        loadUrl(JS_FETCH_QUEUE_FROM_NATIVE);
    }

    /**
     * "borya://return/_fetchQueue/[...]": replies to native calls go to their callbacks, calls go
     * to the named handler (or the default one) with a callback that answers the page.
     */
    public void handleReturnUrl(String url) {
        String rest = url.substring(RETURN_PREFIX.length());
        int slash = rest.indexOf('/');
        String data = slash < 0 ? "" : rest.substring(slash + 1);
        for (WebMessage m : WebMessage.parseList(data)) {
            if (!TextUtils.isEmpty(m.responseId)) {
                CallBackFunction2 callback = responseCallbacks.remove(m.responseId);
                if (callback != null) {
                    callback.onResult(m.responseData);
                }
                continue;
            }
            CallBackFunction2 reply = TextUtils.isEmpty(m.callbackId) ? null : new BridgeWebView$2(this, m.callbackId);
            BridgeHandler2 handler = TextUtils.isEmpty(m.handlerName) ? null : handlers.get(m.handlerName);
            (handler != null ? handler : defaultHandler).handle(m.data, reply);
        }
    }
}
