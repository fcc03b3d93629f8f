/*
 * Presents a generic web page whose title, URL, user-agent string and page flags all come from the
 * repository, which handleIntent fills from the launching Intent. attachView creates the model and
 * registers the presenter on RxBus, and destroy unregisters it, so the two bus handlers fire only
 * between those calls.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.solronix.open.sales.base.AbsWebPresenter;
import com.solronix.open.sales.contract.CommonWebContract;
import com.solronix.open.sales.entity.bus.BusEventRefreshWebEntity;
import com.solronix.open.sales.entity.bus.BusEventWebPageBackEntity;
import com.solronix.open.sales.model.CommonWebRepository;

public class CommonWebPresenter extends AbsWebPresenter<CommonWebContract.View, CommonWebContract.Model>
        implements CommonWebContract.Presenter {

    @Override
    public void handleIntent(Intent intent) {
        model.handleIntent(intent);
    }

    @Override
    public void destroy() {
        super.destroy();
        RxBus.get().unregister(this);
    }

    @Override
    public String getTitle() {
        return model.getTitle();
    }

    @Override
    public String getUrl() {
        return model.getUrl();
    }

    @Override
    public String getUserAgent() {
        // The user-agent value is whatever the model returns as its user token.
        return model.getUserToken();
    }

    // only handle page-back events addressed to this page
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPageBack(BusEventWebPageBackEntity entity) {
        // The event's tag is compared with the tag field inherited from the base presenter; on a
        // match the view loads the event's URL with its data.
        if (entity.getTag().equals(tag)) {
            view.loadUrl(entity.getUrl(), entity.getData());
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onRefreshWeb(BusEventRefreshWebEntity entity) {
        // Unlike onPageBack there is no tag check, so every registered web presenter reloads its
        // page on this event.
        view.reload();
    }

    @Override
    public boolean isStaticPage() {
        return model.isStaticPage();
    }

    @Override
    public boolean isAdvertising() {
        return model.isAdvertising();
    }

    @Override
    public void attachView(CommonWebContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new CommonWebRepository();
        model.init(view.getAppContext());
        // Pairs with the unregister in destroy, which is what stops bus events from reaching this
        // presenter afterwards.
        RxBus.get().register(this);
    }
}
