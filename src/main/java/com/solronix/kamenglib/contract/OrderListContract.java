/*
 * Declares the order list screen's model, presenter and view, with orders carried as ChatMessage
 * entities. The model loads orders and searches by phone as RxJava Observables. The presenter
 * refreshes, searches, loads more and resets. The view shows one order, or a batch with a hasMore
 * flag for paging, an empty state, or an error with a title and content.
 */
package com.solronix.kamenglib.contract;

import com.solronix.kamenglib.bridge.HomeView;
import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.presenter.ExtendedPresenter;
import com.solronix.kamenglib.view.ActivityView;

import io.reactivex.Observable;

import java.util.List;

/**
 * 订单列表Contract文件
 *
 */

public final class OrderListContract {

    public interface OrderListModel extends HomeView {
        Observable<List<ChatMessage>> loadOrders();

        Observable<Boolean> searchOrders(String phone, boolean isSearch);
    }

    public interface OrderListPresenter extends ExtendedPresenter<OrderListView, OrderListModel> {

        void refresh();

        void search(String phone, boolean isRefresh);

        void loadMore();

        void reset();
    }

    public interface OrderListView extends ActivityView<OrderListPresenter> {

        void showOrder(ChatMessage chatMessage);

        void showOrders(List<ChatMessage> messages, boolean hasMore);

        void showEmpty();

        void showError(String title, String content);
    }
}
