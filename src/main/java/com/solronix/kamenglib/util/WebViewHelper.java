/*
 * Configures a BridgeWebView to host web content with a JavaScript bridge, and tears it down
 * again. setupWebView applies settings, strips three named JavaScript interfaces, installs a
 * DefaultBridgeHandler, a fixed user agent and a chrome client, then takes focus. resumeWebView
 * and pauseWebView forward the host's lifecycle. destroyWebView empties the bridge's pending
 * messages, response callbacks and handlers, detaches the view from its parent and destroys it.
 * Every method returns quietly on a null view.
 */
package com.solronix.kamenglib.util;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solronix.kamenglib.widget.web.BridgeWebView;
import com.solronix.kamenglib.widget.web.DefaultBridgeHandler;

import java.lang.reflect.Method;

public final class WebViewHelper {

    public static final String CACHE_DIR_NAME = "/webCache";

    /**
     * 设置WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setupWebView(final BridgeWebView bridgeWebView) {
        if (null == bridgeWebView) {
            return;
        }
        // 允许JavaScript
        final WebSettings settings = bridgeWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        // 1024 * 1024 * 5 is 5,242,880 bytes, a 5 MiB cap on the application cache.
        settings.setAppCacheMaxSize(1024 * 1024 * 5);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        // The leading slash in CACHE_DIR_NAME supplies the path separator, so a files directory P
        // becomes P/webCache.
        settings.setAppCachePath(bridgeWebView.getContext().getFilesDir().getAbsolutePath() + CACHE_DIR_NAME);
        settings.setLoadWithOverviewMode(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSupportZoom(true); // 支持缩放
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setDisplayZoomControls(true);
        // The interfaces are removed by direct calls first; if those throw, the same three names
        // are removed again through reflection, and a failure there is logged and ignored so that
        // setup continues.
        try {
            bridgeWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            bridgeWebView.removeJavascriptInterface("accessibility");
            bridgeWebView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable tr) {
            try {
                Method method = bridgeWebView.getClass().getMethod("removeJavascriptInterface", String.class);
                method.invoke(bridgeWebView, "searchBoxJavaBridge_");
                method.invoke(bridgeWebView, "accessibility");
                method.invoke(bridgeWebView, "accessibilityTraversal");
            } catch (Throwable throwable) {
                Log.e("", "");
            }
        }

        // 设置JsBridge
        bridgeWebView.setDefaultHandler(new DefaultBridgeHandler());

        // User Agent
        settings.setUserAgentString("ANDROID_SELL_CARD_SDK");

        // The anonymous client only forwards onJsAlert to the base implementation, so alerts get
        // WebChromeClient's default handling.
        bridgeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // Making the view focusable in touch mode and requesting focus lets inputs on the page
        // take keyboard focus.
        bridgeWebView.setFocusable(true);
        bridgeWebView.setFocusableInTouchMode(true);
        bridgeWebView.requestFocus(View.FOCUS_DOWN);
    }

    public static void resumeWebView(BridgeWebView bridgeWebView) {
        if (null == bridgeWebView) {
            return;
        }

        // Resumes processing that pauseWebView suspended through WebView.onPause.
        bridgeWebView.onResume();

    }

    public static void pauseWebView(BridgeWebView bridgeWebView) {
        if (null == bridgeWebView) {
            return;
        }

        // Counterpart of resumeWebView.
        bridgeWebView.onPause();
    }

    public static void destroyWebView(BridgeWebView webView) {
        if (null == webView) {
            return;
        }
        // The bridge's collections are emptied before destruction so that queued messages,
        // outstanding callbacks and registered handlers are dropped; each field is null-checked
        // because it is read directly.
        if (null != webView.pendingMessages) {
            webView.pendingMessages.clear();
        }
        if (null != webView.responseCallbacks) {
            webView.responseCallbacks.clear();
        }
        if (null != webView.handlers) {
            webView.handlers.clear();
        }
        // The view is detached from its parent first because WebView.destroy is meant to be called
        // only after the view has been removed from the view hierarchy.
        final ViewParent viewParent = webView.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(webView);
        }
        webView.removeAllViews();
        // The remaining teardown runs inside a try so that an exception from any step, destroy
        // included, is logged instead of propagating; String.valueOf turns a null message into the
        // text null.
        try {
            webView.clearFocus();

            webView.clearHistory();
            webView.destroyDrawingCache();
            webView.removeAllViews();
            webView.destroy();
        } catch (Throwable tr) {
            Log.e("WebView", String.valueOf(tr.getMessage()));
        }
    }
}
