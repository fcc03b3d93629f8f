package com.solronix.kamenglib.widget.web;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class BridgeWebViewClient extends WebViewClient{
    public BridgeWebView bridge;
    public BridgeWebViewClient(BridgeWebView bwv) {
        this.bridge=bwv;
    }
    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 通知图片加载
        view.getSettings().setBlockNetworkImage(false);
        // Only mode 2 gets the script and startup messages; the image unblocking above applies in
        // every mode.
        if (bridge.getMode()!=2)return;
        // 注入桥接脚本
        if (BridgeUtil.javascript == null) {
            BridgeUtil.javascript = BridgeUtil.readAsset(view.getContext(), "WebViewJavascriptBridge.js");
        }
        view.loadUrl("javascript:"+ BridgeUtil.javascript);

        // Startup messages are dispatched in list order, then the list is set to null so that a
        // later page finish does not send them again.
        if (bridge.getStartupMessage() != null) {
            for (WebMessage m : bridge.getStartupMessage()) {
                bridge.dispatchMessage(m);
            }
            bridge.setStartupMessage(null);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // 在此页面加载完成前图片禁止自动加载
        view.getSettings().setBlockNetworkImage(true);
    }

    @Override
    public final void onReceivedSslError(WebView view,
                                   SslErrorHandler handler, SslError error) {
        // 证书有误时拒绝加载
        handler.cancel();
    }
    @Override
    public final void onReceivedError (WebView view, final int errorCode, String description, String failingUrl){
        switch (errorCode){
            case -12:                         // 无效的 URL
            case -8:                          // 连接超时
            case -6:                          // 无法连接到服务器
            case -5:                          // 代理身份验证失败
            case -2:                          // 服务器或代理主机名查找失败
            case -1:                          // 一般错误
                // The error handler is called with empty data and a null callback, so it has to
                // cope with having no callback to reply through.
                BridgeHandler2 handler=bridge.handlers.get("handlerError");
                if (null!=handler) {
                    handler.handle("", null);
                }
                break;
            default:break;
        }
    }

    /**
     * 拦截页面跳转：处理桥接协议和网页拨号
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Below Android N, or in any mode other than 2, this overload defers to super and does no
        // routing of its own.
        if (bridge.getMode()!=2|| Build.VERSION.SDK_INT<Build.VERSION_CODES.N)
            return super.shouldOverrideUrlLoading(view, request);
        String url = request.getUrl().toString();
        try {
            // If decoding fails, the raw URL is checked as it is and the exception is only
            // printed.
            url = URLDecoder.decode(url,"UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (url.startsWith("borya://return/")) {
            bridge.handleReturnUrl(url);
            return true;
        }else {
            if (url.startsWith("borya://")) {
                bridge.handleCustomUrl();
                return true;
            }else if (url.startsWith("tel")){
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                try {
                    view.getContext().startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(view.getContext(), "没有找到拨号器", Toast.LENGTH_SHORT).show();
                }
                // Returning true keeps the WebView from loading the tel URL itself, whether or not
                // an activity was found.
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Same routing as the request overload for the plain-string callback; here only the mode
        // is checked, with no SDK check.
        if (bridge.getMode()!=2)return super.shouldOverrideUrlLoading(view, url);
        try {
            url = URLDecoder.decode(url,"UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (url.startsWith("borya://return/")) {
            bridge.handleReturnUrl(url);
            return true;
        }else {
            if (url.startsWith("borya://")) {
                bridge.handleCustomUrl();
                return true;
            }else if (url.startsWith("tel")){
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                try {
                    view.getContext().startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(view.getContext(), "没有找到拨号器", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
