/*
 * Declares the contract for a general web page screen. It is built on IWebView, IWebPresenter and
 * IWebModel rather than the plain MVP bases. The presenter reads an Intent and exposes title, URL
 * and page flags that the Model also provides.
 */
package com.solronix.open.sales.contract;

import android.content.Intent;

import com.solronix.open.sales.IWebModel;
import com.solronix.open.sales.IWebPresenter;
import com.solronix.open.sales.IWebView;

public interface CommonWebContract {
    /**
     * Intent extra keys that handleIntent can read, giving title, URL, tag and the two page flags.
     */
    String KEY_TITLE = "extra_title";
    String KEY_URL = "extra_url";
    String KEY_TAG = "extra_tag";
    String KEY_IS_STATIC = "extra_is_static";
    String KEY_IS_ADVERTING = "extra_is_adverting";

    interface View extends IWebView<Presenter> {
        void loadUrl(String url, String tag);

        void reload();
    }

    interface Presenter extends IWebPresenter<View, Model> {
        /**
         * Overrides IWebPresenter.handleIntent so it is part of this contract's own Presenter
         * type.
         */
        @Override
        void handleIntent(Intent intent);

        String getTitle();

        String getUrl();

        boolean isStaticPage();

        boolean isAdvertising();
    }

    interface Model extends IWebModel {
        String getTitle();

        String getUrl();

        /**
         * Overrides IWebModel.getUserToken so it appears on this contract's Model.
         */
        @Override
        String getUserToken();

        boolean isStaticPage();

        boolean isAdvertising();
    }
}
