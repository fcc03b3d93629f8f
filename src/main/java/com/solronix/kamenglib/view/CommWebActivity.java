/*
 * Hosts a bridged WebView page and switches the visible area among the page, a loading view, a
 * network-error view and an under-construction view. Intent extras (a flag bitmask, title, colors
 * and URL) set the first state and the title bar in initViews, and applyIntentExtras applies them
 * again from a given intent. initData must have configured webView before initViews registers the
 * JavaScript bridge handlers on it. Most bridge calls are forwarded to the WebContract presenter,
 * which reports back through the WebView2 methods here, such as callJavascript and loadUrlDelayed.
 * Activity results are routed by request code to presenter methods, and applyTitleBar redraws the
 * title bar from the presenter's TitleBarPayload.
 */
package com.solronix.kamenglib.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.contract.TypeContract;
import com.solronix.kamenglib.contract.WebContract;
import com.solronix.kamenglib.entity.payload2.TitleBarPayload;
import com.solronix.kamenglib.presenter.PayBridgePresenter;
import com.solronix.kamenglib.presenter.Presenter;
import com.solronix.kamenglib.util.NetworkUtils;
import com.solronix.kamenglib.util.TitleBar;
import com.solronix.kamenglib.util.WebChromeClientImpl;
import com.solronix.kamenglib.widget.web.BridgeHandler2;
import com.solronix.kamenglib.widget.web.BridgeWebView;
import com.solronix.kamenglib.widget.web.CallBackFunction2;
import com.solronix.kamenglib.widget.web.DefaultBridgeHandler;

import java.lang.reflect.Method;

public class CommWebActivity extends BaseActivity<WebContract.WebPresenter> implements WebContract.WebView2 {

    /**
     * Bits of the "extra_key_flag" intent extra, which can be combined. For example, 6 sets both
     * FLAG_BACK and FLAG_UNDER_CONSTRUCTION, and the under-construction bit is checked first.
     */
    private static final int FLAG_FULL_SCREEN = 1;
    private static final int FLAG_BACK = 1 << 1;     // 返回
    private static final int FLAG_UNDER_CONSTRUCTION = 1 << 2;   // 建设中

    /**
     * Values held in pageState. findStateView maps each of them to its view, and maps any other
     * value to no view.
     */
    private static final int STATE_WEB_VIEW = 0;
    private static final int STATE_ERROR_VIEW = 1;
    private static final int STATE_LOADING_VIEW = 2;
    private static final int STATE_UNDER_CONSTRUCTION = 3;

    /**
     * Container that receives the lazily inflated state views, which are stacked over the page at
     * full size.
     */
    public FrameLayout container;
    public BridgeWebView webView;
    public View networkErrorView;
    public View loadingView;
    public View underConstructionView;
    /**
     * URL as it was passed to loadUrl in initViews, including any activeFlag parameter. It is set
     * even when there is no network and nothing was loaded.
     */
    public String currentUrl;

    /**
     * -1 means no state has been shown yet, so the first showState call has no view to hide.
     */
    public int pageState = -1;

    /**
     * Main-looper handler used for the delayed posts in callJavascript and loadUrlDelayed.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set from the intent flags. When true, onResume skips its reload logic, and initViews
     * registers no bridge handlers and loads no URL.
     */
    public boolean underConstruction = false;
    /**
     * True when the activity was recreated from saved state. initViews then appends
     * activeFlag=true to the URL.
     */
    public boolean restored = false;

    /**
     * Redraws the title bar from the presenter's current payload; a null payload leaves the bar as
     * it is. Color strings go through Color.parseColor, which throws IllegalArgumentException for
     * text it cannot parse, and nothing here catches it.
     */
    @Override
    public final void applyTitleBar() {
        TitleBarPayload titleBarPayload = ((WebContract.WebPresenter) presenter)
                .getTitleBar();
        if (titleBarPayload != null) {
            String frontColor = titleBarPayload.frontColor;
            if (!TextUtils.isEmpty(frontColor)) {
                // One parsed color is applied to the left, center and right texts alike.
                int frontColorRgb = Color.parseColor(frontColor);
                titleBar.setLeftTextColor(frontColorRgb)
                        .setCenterTextColor(frontColorRgb)
                        .setRightTextColor(frontColorRgb);
            }

            TitleBarPayload.LeftButtonPayload left = titleBarPayload.left;
            if (left != null) {
                // "back_white" picks the white back icon, and an empty or null icon hides the left
                // button. Any other value picks the black icon. The label text is set in every
                // case, even when the button is hidden.
                if (TextUtils.equals(left.icon, "back_white")) {
                    titleBar.setLeftVisibility(View.VISIBLE)
                            .setLeftDrawable(ContextCompat.getDrawable(
                                    this, R.drawable.sdk_selector_bg_title_white_back));
                } else if (TextUtils.isEmpty(left.icon)) {
                    titleBar.setLeftVisibility(View.GONE);
                } else {
                    titleBar.setLeftVisibility(View.VISIBLE)
                            .setLeftDrawable(ContextCompat.getDrawable(
                                    this, R.drawable.sdk_selector_bg_title_black_back));
                }
                titleBar.leftText.setText(left.value);
            } else {
                titleBar.setLeftVisibility(View.GONE);
            }

            TitleBarPayload.RightButtonPayload right = titleBarPayload.right;
            if (right != null) {
                // "device_grey" and "device_green" pick the device drawables, and green also tints
                // the right text. Any other icon, including null, shows the right slot with 16 sp
                // text and clears its compound drawables.
                if (TextUtils.equals(right.icon, "device_grey")) {
                    titleBar.setRightVisibility(View.VISIBLE)
                            .setRightDrawable(ContextCompat.getDrawable(
                                    this, R.drawable.sdk_icon_equipment_s));
                } else if (TextUtils.equals(right.icon, "device_green")) {
                    titleBar.setRightVisibility(View.VISIBLE)
                            .setRightDrawable(ContextCompat.getDrawable(
                                    this, R.drawable.sdk_icon_equipment_f))
                            .setRightTextColor(ContextCompat.getColor(
                                    this, R.color.sdk_green));
                } else {
                    TitleBar rightBar = titleBar.setRightVisibility(View.VISIBLE);
                    rightBar.rightText.setTextSize(16.0F);
                    rightBar.rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                // With a label, the button gets that text and a click listener. Without a label,
                // the text is cleared and the button stays visible only if an icon is named.
                if (!TextUtils.isEmpty(right.value)) {
                    titleBar.setRightText(right.value).setRightClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The payload is read again at click time instead of using the
                                    // one captured above, so the newest payload from the presenter
                                    // decides which JavaScript handler is called. An empty
                                    // callback makes the click do nothing.
                                    TitleBarPayload titleBarPayload = ((WebContract.WebPresenter) presenter)
                                            .getTitleBar();

                                    if (titleBarPayload != null) {
                                        TitleBarPayload.RightButtonPayload right = titleBarPayload.right;

                                        if (right != null) {
                                            if (!TextUtils.isEmpty(right.callback)) {
                                                getWebView(CommWebActivity.this)
                                                        .callHandler(titleBarPayload.right.callback, null, null);
                                            }
                                        }
                                    }
                                }
                            });
                } else {
                    titleBar.setRightText("");
                    if (TextUtils.isEmpty(right.icon)) {
                        // No label and no icon leaves nothing to show, so the button is hidden and
                        // no listener is attached.
                        titleBar.setRightVisibility(View.GONE);
                    } else {
                        titleBar.setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                TitleBarPayload titleBarPayload = ((WebContract.WebPresenter) presenter)
                                        .getTitleBar();

                                if (titleBarPayload != null) {
                                    TitleBarPayload.RightButtonPayload right = titleBarPayload.right;

                                    if (right != null) {
                                        if (!TextUtils.isEmpty(right.callback)) {
                                            getWebView(CommWebActivity.this)
                                                    .callHandler(titleBarPayload.right.callback, null, null);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            } else {
                titleBar.setRightVisibility(View.GONE);
            }

            titleBar.setCenterText(titleBarPayload.title);

            // This runs after the left-button block, so a given background color replaces
            // whichever back drawable was chosen there. The choice compares the signed packed ARGB
            // int with a fixed threshold: values above it get the black back icon and the rest get
            // the white one.
            String backColor = titleBarPayload.backgroundColor;
            if (!TextUtils.isEmpty(backColor)) {
                int backColorRgb = Color.parseColor(backColor);
                setStatusBarColor(backColorRgb);
                if (backColorRgb > -460552) {
                    titleBar.setContainerBackgroundColor(backColorRgb)
                            .setLeftDrawableRes(R.drawable.sdk_selector_bg_title_black_back);
                } else {
                    titleBar.setContainerBackgroundColor(backColorRgb)
                            .setLeftDrawableRes(R.drawable.sdk_selector_bg_title_white_back);
                }
            }

            if (titleBarPayload.showHeaderBorderBottom) {
                titleBar.setDividerVisibility(View.VISIBLE);
            } else {
                titleBar.setDividerVisibility(View.GONE);
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.sdk_activity_comm_web;
    }

    @Override
    public final void initTitleBar() {
        // The base setup runs first. The left button is then routed through onBackPressed, so a
        // tap and the hardware back key follow the same rule: run the JavaScript callback, or
        // finish.
        super.initTitleBar();
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public final void initViews() {
        container = (FrameLayout) findViewById(R.id.frameLayout_sdk_comm_web_container);
        Intent intent = getIntent();
        // Flags 2 show the page at once with a back label. Flags 0 show the loading view until the
        // page calls "webViewLoading". Any value with bit 4 shows the under-construction view,
        // whatever other bits are set.
        int flags = intent.getIntExtra("extra_key_flag", 0);
        underConstruction = (flags & FLAG_UNDER_CONSTRUCTION) > 0;
        if (!underConstruction) {
            if ((flags & FLAG_BACK) > 0) {
                // STATE_WEB_VIEW is never inflated lazily, so webView must already have been found
                // by initData when this runs.
                showState(STATE_WEB_VIEW);
                titleBar.setLeftTextRes(R.string.sdk_back);
            } else {
                showState(STATE_LOADING_VIEW);
            }
        } else {
            showState(STATE_UNDER_CONSTRUCTION);
            titleBar.setLeftTextRes(R.string.sdk_back);
            // The description view lives in the under-construction layout, which showState has
            // just inflated into the container, so findViewById reaches it only after that call.
            String desc = intent.getStringExtra("extra_key_desc");
            if (!TextUtils.isEmpty(desc)) {
                TextView descView = (TextView) findViewById(R.id.textView_under_construction_desc);
                descView.setText(desc);
            }
        }

        String titleExtra = intent.getStringExtra("extra_key_title");
        if (!TextUtils.isEmpty(titleExtra)) {
            titleBar.setCenterText(titleExtra);
        }

        String fColor = intent.getStringExtra("extra_key_front_color");
        if (!TextUtils.isEmpty(fColor)) {
            int frontColorRgb = Color.parseColor(fColor);
            titleBar.setLeftTextColor(frontColorRgb)
                    .setCenterTextColor(frontColorRgb)
                    .setRightTextColor(frontColorRgb);
        }

        // Same light/dark choice as in applyTitleBar, but with a different threshold, and here the
        // left button is always made visible.
        String bColor = intent.getStringExtra("extra_key_back_color");
        if (!TextUtils.isEmpty(bColor)) {
            int backColorRgb = Color.parseColor(bColor);
            setStatusBarColor(backColorRgb);
            if (backColorRgb > -5066062) {
                titleBar.setContainerBackgroundColor(backColorRgb)
                        .setLeftVisibility(View.VISIBLE)
                        .setLeftDrawableRes(R.drawable.sdk_selector_bg_title_black_back);
            } else {
                titleBar.setContainerBackgroundColor(backColorRgb)
                        .setLeftVisibility(View.VISIBLE)
                        .setLeftDrawableRes(R.drawable.sdk_selector_bg_title_white_back);
            }
        }

        // Under construction, no bridge handlers are registered and no URL is loaded, so
        // currentUrl also stays unset.
        if (underConstruction) {
            return;
        }

        // Each name is the handler that JavaScript calls through the bridge. Handlers that pass
        // "function" to the presenter let it answer the page; the others ignore the callback, so
        // the page gets no reply from them.
        webView.registerHandler("pageJump", new BridgeHandler2() {
            @Override
            public void handle(String data, CallBackFunction2 function) {
                ((WebContract.WebPresenter) presenter).handleNavigation(data);
            }
        });

        webView.registerHandler("pageBack", new BridgeHandler2() {
            @Override
            public void handle(String data, CallBackFunction2 function) {
                ((WebContract.WebPresenter) presenter).handlePageBack(data);
            }
        });

        webView.registerHandler("callCamera", new BridgeHandler2() {
            @Override
            public void handle(String data, CallBackFunction2 function) {
                ((WebContract.WebPresenter) presenter).openCamera(data);
            }
        });

        // Shows the error view and wires its retry text to reload the page and return to loading.
        // The error layout is inflated by showState, so findViewById finds the text only after
        // that state change; the listener is set again on each call.
        webView.registerHandler("handlerError", new BridgeHandler2() {
            @Override
            public void handle(String data, CallBackFunction2 function) {
                showStateFor(CommWebActivity.this, STATE_ERROR_VIEW);
                findViewById(R.id.textView_sdk_network_error)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getWebView(CommWebActivity.this).reload();
                                showStateFor(CommWebActivity.this, STATE_LOADING_VIEW);
                            }
                        });
            }
        });

        // The page calls this once it is ready. The view switch must run on the UI thread, so it
        // is posted there when the handler runs on another thread.
        webView.registerHandler("webViewLoading", new BridgeHandler2() {
            @Override
            public void handle(String data, CallBackFunction2 function) {
                if (isMainThread()) {
                    showStateFor(CommWebActivity.this, STATE_WEB_VIEW);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showStateFor(CommWebActivity.this, STATE_WEB_VIEW);
                        }
                    });
                }
            }
        });

        webView.registerHandler("setHeader", new BridgeHandler2() {
            @Override
            public void handle(String data, CallBackFunction2 function) {
                ((WebContract.WebPresenter) presenter).setHeader(data);
            }
        });

        webView.registerHandler("pageReload", new BridgeHandler2() {
            @Override
            public void handle(String data, CallBackFunction2 function) {
                ((WebContract.WebPresenter) presenter).reloadPage(data);
            }
        });

        webView.registerHandler("freeCache", new BridgeHandler2() {
            @Override
            public void handle(String data, CallBackFunction2 function) {
                ((WebContract.WebPresenter) presenter).freeCache(data);
            }
        });

        webView.registerHandler("getUserInfo", new BridgeHandler2() {
            @Override
            public void handle(String data, CallBackFunction2 function) {
                ((WebContract.WebPresenter) presenter).getUserInfo(function);
            }
        });

        webView.registerHandler("readIdCardInfo", new BridgeHandler2() {
            @Override
            public void handle(String data, CallBackFunction2 function) {
                ((WebContract.WebPresenter) presenter).readIdCardInfo(data, function);
            }
        });

        webView.registerHandler("readCardIMSI", new BridgeHandler2() {
            @Override
            public void handle(String data, CallBackFunction2 function) {
                ((WebContract.WebPresenter) presenter).readCardImsi(function);
            }
        });

        webView.registerHandler("readCardICCID", new BridgeHandler2() {
            @Override
            public void handle(String data, CallBackFunction2 function) {
                ((WebContract.WebPresenter) presenter).readCardIccid(function);
            }
        });

        webView.registerHandler("faceVerTencent", new BridgeHandler2() {
            @Override
            public void handle(String data, CallBackFunction2 function) {
                ((WebContract.WebPresenter) presenter).faceVerify(data, function);
            }
        });

        webView.registerHandler("callWriteCard", new BridgeHandler2() {
            @Override
            public void handle(String data, CallBackFunction2 function) {
                ((WebContract.WebPresenter) presenter).writeCard(data, function);
            }
        });

        webView.registerHandler("getAuth", new BridgeHandler2() {
            @Override
            public void handle(String data, CallBackFunction2 function) {
                ((WebContract.WebPresenter) presenter).getAuth(data, function);
            }
        });

        webView.registerHandler("checkDeviceStatus", new BridgeHandler2() {
            @Override
            public void handle(String data, CallBackFunction2 function) {
                ((WebContract.WebPresenter) presenter).checkDeviceStatus(function);
            }
        });

        webView.registerHandler("callScanQRCode", new BridgeHandler2() {
            @Override
            public void handle(String data, CallBackFunction2 function) {
                ((WebContract.WebPresenter) presenter).scanQrCode(data);
            }
        });

        webView.registerHandler("downloadFile", new BridgeHandler2() {
            @Override
            public void handle(String data, CallBackFunction2 function) {
                ((WebContract.WebPresenter) presenter).downloadFile(data, function);
            }
        });

        webView.registerHandler("getUnreadMessage", new BridgeHandler2() {
            @Override
            public void handle(String data, CallBackFunction2 function) {
                ((WebContract.WebPresenter) presenter).getUnreadMessage(function);
            }
        });

        // Read from the current intent, which onNewIntent may have replaced.
        String url = getIntent().getStringExtra("extra_key_url");
        // Mark the page as reopened after the activity state was restored
        if (restored && url != null) {
            if (url.indexOf("?") <= 0) {
                url += "?activeFlag=true";
            } else {
                url += "&activeFlag=true";
            }
        }

        // When offline, nothing is loaded and the state chosen above stays on screen. No retry is
        // scheduled here.
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }

        currentUrl = url;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        webView = (BridgeWebView) findViewById(R.id.bridgeWebView_sdk_comm_web);

        // Stored in a field because initViews only reads restored and has no access to the bundle.
        restored = (savedInstanceState != null);
        if (webView != null) {
            // Settings are applied only when the layout contains the WebView. The rest of the
            // class expects webView to be non-null.
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAppCacheEnabled(true);
            // The application cache is capped at 5 * 1024 * 1024 bytes (5 MiB) and stored in
            // "webCache" under the app's files directory.
            webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setAppCachePath(webView.getContext().getFilesDir().getAbsolutePath() + "/webCache");
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setSupportZoom(true);
            webSettings.setSavePassword(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
            webSettings.setDisplayZoomControls(true);
            // setUserAgentString replaces the whole user-agent string with this fixed token rather
            // than adding to the default one.
            webSettings.setUserAgentString("ANDROID_SELL_CARD_SDK");

            // Remove the JavaScript interfaces the system registers by default
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable ignored) {
                // If the direct calls throw, the same three names are removed through reflection.
                // A failure there as well is caught and only logged.
                try {
                    Method method = webView.getClass()
                                           .getMethod("removeJavascriptInterface", String.class);
                    method.invoke(webView, "searchBoxJavaBridge_");
                    method.invoke(webView, "accessibility");
                    method.invoke(webView, "accessibilityTraversal");
                } catch (Throwable e) {
                    Log.e("", "");
                }
            }

            webView.setDefaultHandler(new DefaultBridgeHandler());
            webView.setWebChromeClient(new WebChromeClientImpl());

            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);
            webView.requestFocus(View.FOCUS_DOWN);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onResume, canReturnResult and later getIntent reads
        // see the new extras. It does not reload the page or run applyIntentExtras.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The full-screen flag or the presenter's enabled flag forces a reload behind the loading
        // view. The enabled flag is cleared first, so the next resume reloads only if the
        // presenter sets it again. Otherwise, a page that is showing without the back flag asks
        // the presenter to recheck device status.
        int flags = getIntent().getIntExtra("extra_key_flag", 0);
        if (!underConstruction) {
            if ((flags & FLAG_FULL_SCREEN) > 0 || ((WebContract.WebPresenter) presenter).isEnabled()) {
                showState(STATE_LOADING_VIEW);
                ((WebContract.WebPresenter) presenter).setEnabled(false);
                webView.reload();
            } else if ((flags & FLAG_BACK) <= 0 && (pageState == STATE_WEB_VIEW)) {
                ((WebContract.WebPresenter) presenter).onDeviceStatusChanged();
            }
        }
    }

    @Override
    public final void startActivity2(Intent intent, boolean finish) {
        super.startActivity2(intent, finish);
    }

    @Override
    public final void startActivityWithFallback(Intent intent, Intent data, boolean finish) {
        super.startActivityWithFallback(intent, data, finish);
    }

    @Override
    public final void startActivityForResult2(Intent intent, int requestCode) {
        super.startActivityForResult2(intent, requestCode);
    }

    @Override
    public final void finishWithResult(Intent intent) {
        // The caller always gets RESULT_OK, with the given intent as the result data.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void setLoading(boolean loading) {
        super.setLoading(loading);
    }

    @Override
    public final void showMessage(String msg) {
        super.showMessage(msg);
    }

    @Override
    public final void showToast(@StringRes int resId) {
        super.showToast(resId);
    }

    @Override
    public final void showErrorToast(@StringRes int resId) {
        super.showErrorToast(resId);
    }

    @Override
    public final void showError(String msg) {
        super.showError(msg);
    }

    @Override
    public final void showMessage(int code, int msg) {
        super.showMessage(code, msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // On RESULT_OK, the request code selects the presenter action. Codes 262, 263 and 264
        // relaunch TypeContract.createIntent with types 1, 2 and 3 under codes 258, 259 and 260,
        // whose OK results then reach uploadImage. Code 272 passes the "key_result_code" extra, or
        // null when there is no data. Codes 274 to 277 save an image only when a data Uri is
        // present. Codes not listed are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 257:
                    if (data != null) {
                        String url = data.getStringExtra("extra_key_url");
                        if (url != null) {
                            loadUrlDelayed(url, data.getBooleanExtra("extra_key_delayed", false));
                        }
                    }
                    break;
                case 258:
                case 259:
                case 260:
                    ((WebContract.WebPresenter) presenter).uploadImage(requestCode);
                    break;
                case 262:
                    startActivityForResult(TypeContract.createIntent(this, 1), 258);
                    break;
                case 263:
                    startActivityForResult(TypeContract.createIntent(this, 2), 259);
                    break;
                case 264:
                    startActivityForResult(TypeContract.createIntent(this, 3), 260);
                    break;
                case 272:
                    if (data != null) {
                        String result = data.getStringExtra("key_result_code");
                        ((WebContract.WebPresenter) presenter).refreshDeviceStatus(true, result);
                    } else {
                        ((WebContract.WebPresenter) presenter).refreshDeviceStatus(true, null);
                    }
                    break;
                case 273:
                    ((WebContract.WebPresenter) presenter).uploadImage(requestCode);
                    break;
                case 274:
                case 275:
                case 276:
                case 277:
                    if (data != null && data.getData() != null) {
                        ((WebContract.WebPresenter) presenter)
                                .saveImage(requestCode, data.getData());
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Only 257 and 272 react to a non-OK result; for 272 the device-status refresh is
            // reported as failed.
            switch (requestCode) {
                case 257:
                    ((WebContract.WebPresenter) presenter).showCachedMessage();
                    break;
                case 272:
                    ((WebContract.WebPresenter) presenter).refreshDeviceStatus(false, null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A non-empty left callback in the payload is run in the page instead of closing the
        // activity, so the page decides what back does. A missing payload, a missing left button
        // or an empty callback finishes the activity.
        TitleBarPayload titleBarPayload = ((WebContract.WebPresenter) presenter).getTitleBar();
        if (titleBarPayload != null) {
            TitleBarPayload.LeftButtonPayload left = titleBarPayload.left;
            if (left != null) {
                if (!TextUtils.isEmpty(left.callback)) {
                    webView.callHandler(left.callback, null, null);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public final Presenter onCreatePresenter() {
        // A new PayBridgePresenter is built for each creation, the same type that createPresenter
        // returns.
        return new PayBridgePresenter();
    }

    @Override
    public final void showError(String msg, int errorCode) {
        super.showError(msg, errorCode);
    }

    @Override
    public final void callJavascript(final String method, final String data) {
        // While the loading view is showing, the call is posted again every 300 ms until the state
        // changes, with no cap on attempts. The data is passed to the page as it is, and no reply
        // is read.
        if (pageState == STATE_LOADING_VIEW) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callJavascript(method, data);
                }
            }, 300);
        } else {
            webView.callHandler(method, data, null);
        }
    }

    @Override
    public final void finishView() {
        super.finishView();
    }

    @Override
    public final Context getContext2() {
        return super.getContext2();
    }

    @Override
    public final void finishActivity() {
        super.finishActivity();
    }

    @Override
    public final void loadUrlDelayed(final String url, final boolean delayed) {
        // Waits 200 ms when delayed is set. Otherwise the load is posted with zero delay, which
        // still runs after the current main-thread message.
        final long localDelay = delayed ? 200 : 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getWebView(CommWebActivity.this).loadUrl(url);
            }
        }, localDelay);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public final void dismissDialog() {
        // Skipped once the inherited destroyed flag is set. The bridge queues are cleared first,
        // so no pending message or callback reaches the page being torn down. The view is detached
        // from its parent before destroy, and errors during teardown are logged, not rethrown.
        // super.dismissDialog runs in every case.
        if (!destroyed) {
            if (webView != null) {
                if (webView.pendingMessages != null) {
                    webView.pendingMessages.clear();
                }

                if (webView.handlers != null) {
                    webView.handlers.clear();
                }

                if (webView.responseCallbacks != null) {
                    webView.responseCallbacks.clear();
                }

                ViewParent parent = webView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.removeAllViews();

                try {
                    webView.clearFocus();
                    webView.clearHistory();
                    webView.destroyDrawingCache();
                    webView.removeAllViews();
                    webView.destroy();
                } catch (Throwable ex) {
                    Log.e("WebView", String.valueOf(ex.getMessage()));
                }
            }
        }
        super.dismissDialog();
    }

    @Override
    public final boolean isAlive() {
        return super.isAlive();
    }

    @Override
    public final boolean isDestroyed() {
        return super.isDestroyed();
    }

    @Override
    public final boolean isLoading() {
        return super.isLoading();
    }

    @Override
    public final void showMessage(String content, int mode) {
        super.showMessage(content, mode);
    }

    @Override
    public final boolean canReturnResult() {
        // Defaults to true when the extra is absent.
        return getIntent().getBooleanExtra("extra_key_can_result", true);
    }

    /**
     * Hides the view of the current pageState, then shows the view for the given state, inflating
     * the loading, error and under-construction layouts on first use. The web view is only made
     * visible, never inflated. An unknown state hides the current view, shows nothing, and is
     * still stored in pageState.
     */
    private void showState(int state) {
        View currentStateView = findStateView(pageState);
        if (currentStateView != null) {
            currentStateView.setVisibility(View.GONE);
        }

        switch (state) {
            case STATE_WEB_VIEW:
                webView.setVisibility(View.VISIBLE);
                break;

            case STATE_LOADING_VIEW:
                if (loadingView == null) {
                    loadingView = inflateStateView(R.layout.sdk_layout_loading);
                }
                loadingView.setVisibility(View.VISIBLE);
                break;

            case STATE_ERROR_VIEW:
                if (networkErrorView == null) {
                    networkErrorView = inflateStateView(R.layout.sdk_layout_network_error);
                }
                networkErrorView.setVisibility(View.VISIBLE);
                break;

            case STATE_UNDER_CONSTRUCTION:
                if (underConstructionView == null) {
                    underConstructionView = inflateStateView(R.layout.sdk_layout_under_construction);
                }
                underConstructionView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        pageState = state;
    }

    /**
     * Returns null for -1 and for any state whose view has not been inflated yet.
     */
    private View findStateView(int state) {
        switch (state) {
            case STATE_WEB_VIEW:
                return webView;
            case STATE_LOADING_VIEW:
                return loadingView;
            case STATE_ERROR_VIEW:
                return networkErrorView;
            case STATE_UNDER_CONSTRUCTION:
                return underConstructionView;
            default:
                return null;
        }
    }

    /**
     * The view is inflated without a parent and added to the container with MATCH_PARENT params,
     * so it covers the page. Each call adds another view, and showState avoids duplicates by
     * caching the result.
     */
    private View inflateStateView(@LayoutRes int layoutId) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        View view = getLayoutInflater().inflate(layoutId, null, false);
        container.addView(view, params);
        return view;
    }

    @Override
    public final void applyIntentExtras(Intent intent) {
        int flags = intent.getIntExtra("extra_key_flag", 0);
        underConstruction = (flags & FLAG_UNDER_CONSTRUCTION) > 0;
        if (!underConstruction) {
            if ((flags & FLAG_BACK) > 0) {
                showState(STATE_WEB_VIEW);
                titleBar.setLeftTextRes(R.string.sdk_back);
            } else {
                showState(STATE_LOADING_VIEW);
            }
        } else {
            showState(STATE_UNDER_CONSTRUCTION);
            titleBar.setLeftTextRes(R.string.sdk_back);
            String desc = intent.getStringExtra("extra_key_desc");
            if (!TextUtils.isEmpty(desc)) {
                TextView descView = (TextView) findViewById(R.id.textView_under_construction_desc);
                descView.setText(desc);
            }
        }

        String titleExtra= intent.getStringExtra("extra_key_title");
        if (!TextUtils.isEmpty(titleExtra)) {
            titleBar.setCenterText(titleExtra);
        }

        String fColor = intent.getStringExtra("extra_key_front_color");
        if (!TextUtils.isEmpty(fColor)) {
            int frontColorRgb = Color.parseColor(fColor);
            titleBar.setLeftTextColor(frontColorRgb)
                    .setCenterTextColor(frontColorRgb)
                    .setRightTextColor(frontColorRgb);
        }

        String backColor = intent.getStringExtra("extra_key_back_color");
        if (!TextUtils.isEmpty(backColor)) {
            int backColorRgb = Color.parseColor(backColor);
            setStatusBarColor(backColorRgb);
            if (backColorRgb > -5066062) {
                titleBar.setContainerBackgroundColor(backColorRgb)
                        .setLeftVisibility(View.VISIBLE)
                        .setLeftDrawableRes(R.drawable.sdk_selector_bg_title_black_back);
            } else {
                titleBar.setContainerBackgroundColor(backColorRgb)
                        .setLeftVisibility(View.VISIBLE)
                        .setLeftDrawableRes(R.drawable.sdk_selector_bg_title_white_back);
            }
        }
    }

    /**
     * Static accessors used by the anonymous listeners and bridge handlers. getWebView returns
     * null if it is called before initData has found the view.
     */
    public static BridgeWebView getWebView(CommWebActivity activity) {
        return activity.webView;
    }

    /**
     * Builds a presenter of the same type that onCreatePresenter returns, without tying it to any
     * activity instance.
     */
    public static WebContract.WebPresenter createPresenter() {
        return new PayBridgePresenter();
    }

    public static void showStateFor(CommWebActivity activity, int state) {
        activity.showState(state);
    }
}
