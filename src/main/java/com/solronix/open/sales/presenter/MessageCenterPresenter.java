/*
 * Runs the message center list: it loads sessions, pins, deletes and marks them read, and starts
 * message pulls. Model results reach the screen through an optional Handler, using message codes
 * 257 and 258, and through toasts. attachView creates and initialises the repository, then
 * registers this presenter on RxBus; destroy unregisters it. Received messages and unread-count
 * events re-run markAllRead. Pull-complete events are handled only when their tag matches this
 * presenter's tag.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.MessageCenterContract;
import com.solronix.open.sales.entity.bus.BusEventMessageReceiveEntity;
import com.solronix.open.sales.entity.bus.BusEventPullMessageCompleteEntity;
import com.solronix.open.sales.entity.bus.BusEventUpdateUnreadCountEntity;
import com.solronix.open.sales.entity.http.MessageSessionEntity;
import com.solronix.open.sales.model.MessageCenterRepository;
import com.solronix.open.sales.service.PushIntentService;

import java.util.List;

import rx.Subscriber;

public class MessageCenterPresenter extends AbsPresenter<MessageCenterContract.View, MessageCenterContract.Model>
        implements MessageCenterContract.Presenter {
    /**
     * Set by the view through setHandler; while it is null, every 257 and 258 notification is
     * silently dropped.
     */
    public Handler handler;

    @Override
    public void destroy() {
        super.destroy();
        RxBus.get().unregister(this);
    }

    @Override
    public void markAllRead() {
        // Each true or false emission sends code 257 to the handler; errors are ignored without
        // any notification.
        subscriptions.add(model.markAllRead().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 257;
                    handler.sendMessage(message);
                }
            }
        }));
    }

    @Override
    public List<MessageSessionEntity> getSessions() {
        // Returns the model's sessions synchronously, without using subscriptions.
        return model.getSessions();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMessageReceive(BusEventMessageReceiveEntity entity) {
        markAllRead();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMessageSessionsUpdate(BusEventUpdateUnreadCountEntity entity) {
        markAllRead();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPullComplete(BusEventPullMessageCompleteEntity entity) {
        // Ignores pulls started under another tag; setEditMode passes this presenter's tag to
        // pullMessages, so only its own pull completions lead to a 258 message.
        if (entity.getTag().equals(tag)) {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 258;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void setSessionTop(String sId, final boolean top) {
        subscriptions.add(model.setSessionTop(sId, top).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The top flag picks which failure toast to show, pin or unpin. An error and a
                // false result show the same toast.
                if (top) {
                    view.showToast(R.string.stick_top_fail);
                } else {
                    view.showToast(R.string.cancel_stick_top_fail);
                }
            }

            @Override
            public void onNext(Boolean b) {
                if (b) {
                    if (top) {
                        view.showToast(R.string.stick_top_success);
                    } else {
                        view.showToast(R.string.cancel_stick_top_success);
                    }
                    // After a pin change succeeds, markAllRead runs so the handler receives a 257
                    // message.
                    markAllRead();
                } else {
                    if (top) {
                        view.showToast(R.string.stick_top_fail);
                    } else {
                        view.showToast(R.string.cancel_stick_top_fail);
                    }
                }
            }
        }));
    }

    @Override
    public void setEditMode(final boolean edit) {
        // Gets the user property string to use as the pull token; if fetching it fails, the pull
        // still runs with "0" as the token. Either way the edit flag and this tag go to
        // PushIntentService.pullMessages.
        subscriptions.add(model.getUserProperty().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                PushIntentService.pullMessages(view.getAppContext(), "0", "0", tag, edit);
            }

            @Override
            public void onNext(final String token) {
                PushIntentService.pullMessages(view.getAppContext(), token, "0", tag, edit);
            }
        }));
    }

    @Override
    public void deleteAllSessions() {
        subscriptions.add(model.deleteAllSessions().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // handleError's result is ignored here; on error a 258 message is still sent, just
                // as on success, so the view refreshes either way.
                handleError(e);

                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 258;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 258;
                    handler.sendMessage(message);
                }
            }
        }));
    }

    @Override
    public void deleteSession(String sessionId) {
        subscriptions.add(model.deleteSession(sessionId).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showToast(R.string.delete_session_fail);
            }

            @Override
            public void onNext(Boolean b) {
                if (b) {
                    view.showToast(R.string.delete_success);
                    // A successful delete triggers markAllRead and so a 257 refresh. A failure
                    // or an error only shows a toast.
                    markAllRead();
                } else {
                    view.showToast(R.string.delete_session_fail);
                }
            }
        }));
    }

    @Override
    public void attachView(MessageCenterContract.View view, @Nullable Bundle savedState) {
        super.attachView(view, savedState);
        this.model = new MessageCenterRepository();
        model.init(view.getAppContext());
        // Registering comes after the model is created and initialised, because bus handlers call
        // markAllRead, which needs the model.
        RxBus.get().register(this);
    }
}
