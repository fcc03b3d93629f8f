/*
 * Drives a message list screen for one message type, taking its data from a MessagesRepository.
 * The repository is created in attachView, so attachView must run before any other method.
 * attachView also registers the presenter on RxBus. initMessageList asks PushIntentService to pull
 * messages from the server. The bus events that follow lead to refreshMessages when the event's
 * type matches, and to refreshComplete when the event carries this presenter's tag. Marking as
 * read, sticking and deleting each re-query the list when the model reports true. destroy
 * unregisters from the bus and broadcasts an unread-count update.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.MessageContract;
import com.solronix.open.sales.entity.bus.BusEventMessageReceiveEntity;
import com.solronix.open.sales.entity.bus.BusEventPullMessageCompleteEntity;
import com.solronix.open.sales.entity.bus.BusEventUpdateUnreadCountEntity;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.model.MessagesRepository;
import com.solronix.open.sales.service.PushIntentService;

import java.util.List;

import rx.Subscriber;

public class MessagesPresenter extends AbsPresenter<MessageContract.View, MessageContract.Model> implements MessageContract.Presenter {

    @Override
    public String getMsgType() {
        // The same type filters incoming bus events in onMessageReceive and is sent with the pull
        // request in initMessageList.
        return model.getMsgType();
    }

    @Override
    public void refreshMessages() {
        // Replaces the whole displayed list through updateData; onError is empty, so on failure
        // the view keeps whatever it showed before.
        subscriptions.add(model.queryMessages().subscribe(new Subscriber<List<MessageEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<MessageEntity> dataList) {
                view.updateData(dataList);
            }
        }));
    }

    @Override
    public int getMessagePosition() {
        return model.getMessagePosition();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregistering stops the MAIN_THREAD bus callbacks from reaching the view after teardown;
        // the posted event lets other subscribers recompute unread counts.
        RxBus.get().unregister(this);
        RxBus.get().post(new BusEventUpdateUnreadCountEntity());
    }

    @Override
    public void initMessageList() {
        // The list is not loaded here: the pull runs in PushIntentService, and the results come
        // back later through onMessageReceive and onPullComplete.
        subscriptions.add(model.getUserProperty().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // No pull was started on this path, so no completion event will come for this tag;
                // the refresh indicator is stopped directly.
                view.refreshComplete();
            }

            @Override
            public void onNext(String messageId) {
                // The presenter's tag goes with the request so that onPullComplete can recognise
                // the completion event for this pull.
                PushIntentService.pullMessages(view.getAppContext(), messageId, model.getMsgType(), tag, false);
            }
        }));
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMessageReceive(BusEventMessageReceiveEntity simpleBusEvent) {
        // Events for other message types are ignored; calling equals on the event's value means
        // the event must carry a non-null type.
        if (simpleBusEvent.getMsgType().equals(model.getMsgType())) {
            refreshMessages();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPullComplete(BusEventPullMessageCompleteEntity simpleBusEvent) {
        // Matching on tag keeps pulls started by other presenter instances from ending this view's
        // refresh indicator.
        if (simpleBusEvent.getTag().equals(tag)) {
            view.refreshComplete();
        }
    }

    @Override
    public void markAsRead(String id) {
        subscriptions.add(model.markAsRead(id).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showToast(R.string.delete_fail);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // Only a true result refreshes the list; false and onError both show the failure
                // toast.
                if (aBoolean) {
                    refreshMessages();
                    view.showToast(R.string.delete_success);
                } else {
                    view.showToast(R.string.delete_fail);
                }
            }
        }));

    }

    @Override
    public void loadMore() {
        // Appends rather than replaces, and both onNext and onError end the indicator, so a failed
        // page does not leave it spinning.
        subscriptions.add(model.queryMoreMessages().subscribe(new Subscriber<List<MessageEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
                view.refreshComplete();
            }

            @Override
            public void onNext(List<MessageEntity> dataList) {
                view.appendData(dataList);
                view.refreshComplete();
            }
        }));
    }

    @Override
    public void attachView(MessageContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // The model is built after super.attachView and before RxBus registration, because the bus
        // handlers read model.getMsgType().
        model = new MessagesRepository();
        model.init(view.getAppContext());
        RxBus.get().register(this);
    }

    @Override
    public void parseIntent(Intent intent) {
        model.parseIntent(intent);
    }

    @Override
    public void setMessageStatus(String id, boolean stick) {
        // The stick flag only chooses which success or failure text is shown; the list is
        // re-queried only when the model returns true.
        subscriptions.add(model.setMessageStatus(id, stick).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (stick) {
                    view.showToast(R.string.stick_top_fail);
                } else {
                    view.showToast(R.string.cancel_stick_top_fail);
                }
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if(aBoolean){
                    if (stick) {
                        view.showToast(R.string.stick_top_success);
                    } else {
                        view.showToast(R.string.cancel_stick_top_success);
                    }
                    refreshMessages();
                }else{
                    if (stick) {
                        view.showToast(R.string.stick_top_fail);
                    } else {
                        view.showToast(R.string.cancel_stick_top_fail);
                    }
                }

            }
        }));
    }

    @Override
    public void deleteMessage(String id, long time) {
        // The dialog opened here is dismissed in both onError and onNext.
        view.showProgressDialog(R.string.smash_message_in_progress);
        subscriptions.add(model.deleteMessage(id, time).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
                view.dismissProgressDialog();
                view.showToast(R.string.smash_fail);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                view.dismissProgressDialog();
                if(aBoolean){
                    refreshMessages();
                    view.showToast(R.string.smash_succeed);
                }else{
                    view.showToast(R.string.smash_fail);
                }

            }
        }));
    }
}
