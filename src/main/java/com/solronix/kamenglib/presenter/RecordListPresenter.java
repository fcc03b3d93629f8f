package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.bridge.NoticePresenter;
import com.solronix.kamenglib.contract.ListContract;
import com.solronix.kamenglib.entity.span.SpanHolder;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Notices list presenter.
 * Manage the interaction between the {@link com.solronix.kamenglib.contract.ListContract.ListModel} and {@link com.solronix.kamenglib.contract.ListContract.ListView}.
 * </p>
 *
 */

public final class RecordListPresenter extends RxPresenter<ListContract.ListView, ListContract.ListModel> implements ListContract.ListPresenter {

  public RecordListPresenter() {
    super();
  }

  @Override
  public final ListContract.ListModel createModel() {
    // A new NoticePresenter is created for each attach.
    return new NoticePresenter();
  }

  public static ListContract.ListModel createRepository() {
    // Returns a separate instance that is not attached to any presenter.
    return new NoticePresenter();
  }

  @Override
  public final void loadPage(final int page) {
    // On failure the view shows its error state instead of a list.
    disposables.add(model.fetchRealtimeNotices(page).subscribe(new Consumer<List<SpanHolder>>() {
      @Override
      public void accept(List<SpanHolder> spans) {
        view.showAnnouncements(spans);
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) {
        view.stopLoading();
      }
    }));
  }

  @Override
  public final void loadNextPage(final int page) {
    // Shows the cached page first, then fetches the same page live. showAnnouncements can therefore run
    // twice per call, and a cache failure shows an empty list first.
    disposables.add(model.loadCachedNotices(page).subscribe(new Consumer<List<SpanHolder>>() {
      @Override
      public void accept(List<SpanHolder> spans) {
        view.showAnnouncements(spans);
        loadPage(page);
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) {
        view.showAnnouncements(new ArrayList<SpanHolder>());
        loadPage(page);
      }
    }));
  }

}
