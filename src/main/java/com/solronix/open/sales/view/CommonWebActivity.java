/*
 * Hosts a bridge web view whose page, title and flags come from the launching intent through a
 * presenter. initCreate binds the views and creates and attaches the presenter. initTitle and
 * initViews then read that presenter to set up the title bar, register named JavaScript handlers
 * that forward to it, and load the URL. setState switches among the page, a lazily inflated
 * loading layout and a network-error layout inside the container FrameLayout. Lifecycle callbacks
 * pause, resume and destroy the web view through WebViewHelper, and the back paths go to
 * HomeActivity when the presenter reports advertising.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsWebBaseActivity;
import com.solronix.open.sales.contract.CommonWebContract;
import com.solronix.open.sales.presenter.CommonWebPresenter;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.kamenglib.util.WebViewHelper;
import com.solronix.open.sales.widget.web.BridgeHandler;
import com.solronix.open.sales.widget.web.BridgeWebView;
import com.solronix.open.sales.widget.web.CallBackFunction;

public class CommonWebActivity extends AbsWebBaseActivity<CommonWebContract.Presenter> implements CommonWebContract.View {
    /**
     * Filled by ButterKnife.bind in initCreate, through CommonWebActivity_ViewBinding; null before
     * that.
     */
    @BindView(R.id.bridgeWebView_common_web_activity)
    public BridgeWebView mBridgeWebView;
    @BindView(R.id.frameLayout_common_web_container)
    public FrameLayout mViewGroup;
    /**
     * Null until setState first needs them, then kept and toggled, so each layout is inflated and
     * added at most once.
     */
    public View mStateLayout;
    public View mLoadingLayout;
    public TitleUtil mTitleUtil;

    /**
     * Stores title, URL, tag and the static-page flag under "extra_*" keys; this overload sets no
     * "extra_is_adverting" extra.
     */
    public static Intent createIntent(Context context, @NonNull String tag, @NonNull String title, @NonNull String url, boolean isStaticPage) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_tag", tag);
        intent.putExtra("extra_is_static", isStaticPage);
        return intent;
    }

    /**
     * Same as the five-argument form, plus the advertising flag under "extra_is_adverting".
     */
    public static Intent createIntent(Context context, @NonNull String tag, @NonNull String title, @NonNull String url, boolean isStaticPage, boolean isAdverting) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_tag", tag);
        intent.putExtra("extra_is_static", isStaticPage);
        intent.putExtra("extra_is_adverting", isAdverting);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_common_web;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding comes first so mBridgeWebView and mViewGroup are set before initViews and
        // setState touch them.
        ButterKnife.bind(this);
        mPresenter = new CommonWebPresenter();
        // initTitle and initViews read title, URL and flags from this presenter, so they rely on
        // initCreate having created it and passed it the intent.
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.handleIntent(getIntent());
    }

    @Override
    public void initTitle() {
        mTitleUtil = new TitleUtil(this);
        // CommonWebActivity$1 runs the filtered back action: HomeActivity if advertising, then
        // finish.
        mTitleUtil.setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back, new CommonWebActivity$1(this))
                .setTitle(0, mPresenter.getTitle());
        if (TextUtils.equals(mPresenter.getTitle(), getString(R.string.feedback_info))) {
            mTitleUtil.setRightButton(0, R.string.my_feedback, new CommonWebActivity$2(this));
        }
    }

    @Override
    public void initViews() {
        WebViewHelper.setupWebView(mBridgeWebView);
        // Each handler forwards the page's data string and callback to a presenter method. The
        // registered name is the key the page calls, so renaming one breaks the page side.
        mBridgeWebView.registerHandler("pageJump", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction function) {
                mPresenter.handlePageAction(data, function);
            }
        });
        mBridgeWebView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction function) {
                mPresenter.setCallback(function);
            }
        });
        mBridgeWebView.registerHandler("pageBack", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction function) {
                mPresenter.handleReload(data, function);
            }
        });
        mBridgeWebView.registerHandler("dialog", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction function) {
                mPresenter.handleResult(data, function);
            }
        });
        mBridgeWebView.registerHandler("updateVersion", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction function) {
                mPresenter.loadUrl2(data);
            }
        });
        mBridgeWebView.registerHandler("callPay", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction function) {
                mPresenter.sendToJs(data, function);
            }
        });
        // Unlike the others, this handler passes the web view itself to the presenter instead of
        // the callback.
        mBridgeWebView.registerHandler("handlerError", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction function) {
                mPresenter.bindWebView(data, mBridgeWebView);
            }
        });
        mBridgeWebView.registerHandler("httpRequest", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction function) {
                mPresenter.callHandler(data, function);
            }
        });
        mBridgeWebView.registerHandler("setHeader", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction function) {
                mPresenter.registerHandler(data, function);
            }
        });
        mBridgeWebView.registerHandler("getAuth", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction function) {
                mPresenter.handleTrigger(data, function);
            }
        });
        mBridgeWebView.registerHandler("pageReload", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction function) {
                mPresenter.handleDialog(data, function);
            }
        });
        // Bridge callbacks may arrive off the main thread, and views can only be changed on the UI
        // thread, so the switch is posted there when isMainThread is false.
        mBridgeWebView.registerHandler("webViewLoading", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction function) {
                if (isMainThread()) {
                    setState(-1, mBridgeWebView);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setState(-1, mBridgeWebView);
                        }
                    });
                }
            }
        });
        // Static pages show the web view at once. Others start on the loading layout until
        // something calls setState(-1), such as the page's "webViewLoading" call.
        if (mPresenter.isStaticPage()) {
            setState(-1, mBridgeWebView);
        } else {
            setState(1, mBridgeWebView);
        }
        // The URL is loaded after every handler is registered, so the page can call them as soon
        // as it runs.
        mBridgeWebView.loadUrl(mPresenter.getUrl());
    }

    @Override
    public void loadUrl(String url, String title) {
        // Guards calls that arrive before binding has set the web view.
        if (mBridgeWebView != null) {
            mBridgeWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, normally finishing this activity, and then HomeActivity starts if the
        // presenter reports advertising.
        super.onBackPressed();
        if (mPresenter.isAdvertising()) {
            startView(new Intent(mAppContext, HomeActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        // The web view is released before the activity's own teardown in super.onDestroy.
        WebViewHelper.destroyWebView(mBridgeWebView);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The web view is paused before super.onPause and resumed after super.onResume, so it is
        // active only while the activity is.
        WebViewHelper.pauseWebView(mBridgeWebView);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        WebViewHelper.resumeWebView(mBridgeWebView);
    }

    @Override
    public void pageReload(String url, String title) {
        // Unlike loadUrl and reload, there is no null check here, so both the web view and
        // mTitleUtil (set in initTitle) must already exist.
        mBridgeWebView.loadUrl(url);
        mTitleUtil.setTitle(0, title);
    }

    @Override
    public void reload() {
        if (mBridgeWebView != null) {
            mBridgeWebView.reload();
        }
    }

    /**
     * -1 shows the page, 0 shows the network error layout, 1 shows the loading layout.
     */
    @Override
    public void setState(int state, BridgeWebView webView) {
        // Only -1, 0 and 1 change anything; other values leave every view as it is. The webView
        // parameter is used only for the retry listener, and all visibility changes act on
        // mBridgeWebView.
        switch (state) {
            case 0:
                mBridgeWebView.setVisibility(View.INVISIBLE);
                if (mLoadingLayout != null) {
                    mLoadingLayout.setVisibility(View.GONE);
                }
                // The layout is inflated without attaching and then added explicitly, once. The
                // retry listener is attached only on this first inflation.
                if (mStateLayout == null && mViewGroup != null) {
                    mStateLayout = mInflater.inflate(R.layout.layout_network_error, mViewGroup, false);
                    mViewGroup.addView(mStateLayout);
                    ((Button) mStateLayout.findViewById(R.id.button_network_error)).setOnClickListener(new CommonWebActivity$15(this, webView));
                }
                // With no container, the error layout cannot exist; the method returns with the
                // web view already hidden and nothing shown in its place.
                if (mStateLayout == null) {
                    return;
                }
                mStateLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                mBridgeWebView.setVisibility(View.INVISIBLE);
                if (mStateLayout != null) {
                    mStateLayout.setVisibility(View.GONE);
                }
                // Same lazy, one-time creation as the error layout, but with no listener.
                if (mLoadingLayout == null && mViewGroup != null) {
                    mLoadingLayout = mInflater.inflate(R.layout.layout_loading, mViewGroup, false);
                    mViewGroup.addView(mLoadingLayout);
                }
                if (mLoadingLayout == null) {
                    return;
                }
                mLoadingLayout.setVisibility(View.VISIBLE);
                break;
            case -1:
                mBridgeWebView.setVisibility(View.VISIBLE);
                if (mStateLayout != null) {
                    mStateLayout.setVisibility(View.GONE);
                }
                // Both break and return end the method here; the branch only decides whether a
                // loading layout exists to hide.
                if (mLoadingLayout != null) {
                    mLoadingLayout.setVisibility(View.GONE);
                    break;
                } else {
                    return;
                }
            default:
                break;
        }
    }
}
