/*
 * Feeds a list view with chat messages. refresh loads orders from the model. reset loads the
 * latest messages of type "600" through MessageSync. loadMore either starts a message pull or
 * shows the empty state. Each Rx subscription is added to the presenter's disposables, and the
 * error paths of loadMore, reset and refresh end in showEmpty. A finished sync and a successful
 * search both call refresh, which is the only place that passes items to the view with the false
 * flag. The model is a DeviceRepository, built by createModel or by the static createListModel.
 */
package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.bridge.DeviceRepository;
import com.solronix.kamenglib.bridge.MessageSync;
import com.solronix.kamenglib.contract.OrderListContract;
import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.error.UnreadMessageNotFoundException;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 列表
 */

public final class EntityListPresenter extends RxPresenter<OrderListContract.OrderListView, OrderListContract.OrderListModel> implements OrderListContract.OrderListPresenter {
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void loadMore() {
        // Pulls messages starting from the pending notice's msgId and msgType, but only when no
        // sync is running. While a sync is running, the view gets showEmpty instead of a second
        // pull.
        disposables.add(
                ((OrderListContract.OrderListModel) model).loadPendingNotice()
                        .subscribe(new Consumer<ChatMessage>() {
                            @Override
                            public void accept(ChatMessage chatMessage) throws Exception {
                                if (!MessageSync.getInstance().isSyncing()) {
                                    MessageSync.getInstance().pullMessages(((OrderListContract.OrderListView) view).getContext2(), chatMessage.msgId, chatMessage.msgType);
                                } else {
                                    ((OrderListContract.OrderListView) view).showEmpty();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A missing unread notice is not treated as a failure: the pull
                                // starts from id "0" with type "600", under the same rule of no
                                // sync already running. Any other error goes to handleError and
                                // then to showEmpty.
                                if (throwable instanceof UnreadMessageNotFoundException) {
                                    if (!MessageSync.getInstance().isSyncing()) {
                                        MessageSync.getInstance().pullMessages(((OrderListContract.OrderListView) view).getContext2(), "0", "600");
                                    } else {
                                        ((OrderListContract.OrderListView) view).showEmpty();
                                    }
                                } else {
                                    handleError(throwable);
                                    ((OrderListContract.OrderListView) view).showEmpty();
                                }
                            }
                        })
        );
    }

    @Override
    public void reset() {
        // Reads through the static MessageSync.getLatestMessageOfType with the view's context
        // instead of through the model. It shows the items with the flag true, where refresh
        // passes false.
        disposables.add(
                MessageSync.getLatestMessageOfType(
                        ((OrderListContract.OrderListView) view).getContext2(),
                        "600"
                ).subscribe(new Consumer<List<ChatMessage>>() {
                    @Override
                    public void accept(List<ChatMessage> items) throws Exception {
                        ((OrderListContract.OrderListView) view).showOrders(items, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                        ((OrderListContract.OrderListView) view).showEmpty();
                    }
                })
        );
    }

    @Override
    public void refresh() {
        // Errors here skip handleError and go straight to showEmpty.
        disposables.add(
                ((OrderListContract.OrderListModel) model).loadOrders()
                        .subscribe(new Consumer<List<ChatMessage>>() {
                            @Override
                            public void accept(List<ChatMessage> items) throws Exception {
                                ((OrderListContract.OrderListView) view).showOrders(items, false);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ((OrderListContract.OrderListView) view).showEmpty();
                            }
                        })
        );
    }

    @Override
    public void search(final String key, final boolean myBooking) {
        // The emitted value is ignored. A successful search only triggers refresh, so the results
        // reach the view through loadOrders.
        disposables.add(
                ((OrderListContract.OrderListModel) model).searchOrders(key, myBooking)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object aObject) throws Exception {
                                refresh();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        })
        );
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean submitAction(String chatMsg, String msgType, boolean force) {
        return super.submitAction(chatMsg, msgType, force);
    }

    @Override
    public void onLoadState(String type, boolean loading) {
        super.onLoadState(type, loading);
    }

    @Override
    public void onSyncFinished(boolean success) {
        // The base handler runs first. A successful sync then reloads the list through refresh,
        // and a failed one shows the empty state.
        super.onSyncFinished(success);
        if (success) {
            refresh();
        } else {
            ((OrderListContract.OrderListView) view).showEmpty();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public OrderListContract.OrderListModel createModel() {
        return new DeviceRepository();
    }

    /**
     * Static counterpart of createModel that returns a new DeviceRepository without needing a
     * presenter instance.
     */
    public static OrderListContract.OrderListModel createListModel() {
        return new DeviceRepository();
    }
}
