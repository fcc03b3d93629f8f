/*
 * MVP contract for a notice list screen. The presenter loads pages by index, and the model returns
 * each page as a list of SpanHolder items, either fetched live or read from a cache. The view
 * shows each list, or ends the refresh when nothing could be loaded.
 */
package com.solronix.kamenglib.contract;

import com.solronix.kamenglib.entity.span.SpanHolder;
import com.solronix.kamenglib.bridge.HomeView;
import com.solronix.kamenglib.presenter.ExtendedPresenter;
import com.solronix.kamenglib.view.ActivityView;

import io.reactivex.Observable;

import java.util.List;

public final class ListContract {

    public static final int PAGE_SIZE = 4000;

    public interface ListView extends ActivityView<ListPresenter> {

        void showAnnouncements(List<SpanHolder> data);

        /**
         * Nothing could be loaded: the refresh ends.
         */
        void stopLoading();
    }

    public interface ListPresenter extends ExtendedPresenter<ListView, ListModel> {

        void loadPage(int pageIndex);

        /**
         * The cached page first, then the live one.
         */
        void loadNextPage(int pageIndex);
    }

    public interface ListModel extends HomeView {

        Observable<List<SpanHolder>> fetchRealtimeNotices(int pageIndex);

        Observable<List<SpanHolder>> loadCachedNotices(int pageIndex);
    }

}
