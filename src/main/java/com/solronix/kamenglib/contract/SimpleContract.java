/*
 * Generic model, presenter and view interfaces for a basic screen: the model exposes a cache key
 * and clears its cache, the presenter gives a title and start and stop hooks, and the view shows
 * its content.
 */
package com.solronix.kamenglib.contract;

import com.solronix.kamenglib.bridge.HomeView;
import com.solronix.kamenglib.presenter.ExtendedPresenter;
import com.solronix.kamenglib.view.ActivityView;

public final class SimpleContract {
    public interface SimpleModel extends HomeView {
        String getCacheKey();

        void clearCache();
    }

    public interface SimplePresenter<V extends ActivityView, M extends HomeView> extends ExtendedPresenter<V, M> {
        String getTitle2();

        void onStart2();

        void onStop();
    }

    public interface SimpleView<P extends ExtendedPresenter> extends ActivityView<P> {
        void showContent();
    }
}
