/*
 * Adds to Presenter a load-state callback, a readiness query, a view getter that may return null
 * and a model getter that may not.
 */
package com.solronix.kamenglib.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solronix.kamenglib.bridge.HomeView;
import com.solronix.kamenglib.view.ActivityView;

public interface ExtendedPresenter<V extends ActivityView, M extends HomeView> extends Presenter<V, M> {
    void onLoadState(String state, boolean clear);

    boolean isReady();

    @Nullable
    V getView();

    @NonNull
    M getModel();
}
