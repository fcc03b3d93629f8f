/*
 * Drives a message list screen for one message type, taking the view's actions to the model and Rx
 * results back to the view. The usual load path is loadMessages, which reads a pending notice and
 * starts a MessageSync pull unless one is already running. onSyncFinished then refreshes the list
 * on success, and may post a system notification for the newest message when its type differs from
 * the one shown here. onRefresh and loadMoreMessages fill the list. Delete, reply and read changes
 * each call one model operation and then update the unread count or reload the list. The model,
 * view and disposables fields are inherited from RxPresenter and shared by every method.
 */
package com.solronix.kamenglib.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.bridge.MessageRepository;
import com.solronix.kamenglib.bridge.MessageSync;
import com.solronix.kamenglib.contract.MessageContract2;
import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.nav.ActivityStack;
import com.solronix.kamenglib.util.NotificationHelper;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Presenter for one message type. Every subscription it makes is added to disposables, and each
 * error consumer either drops the error or falls back to view.finishRefresh().
 */
public final class MessagePresenter2 extends RxPresenter<
        MessageContract2.MessageView,
        MessageContract2.MessageModel>
        implements MessageContract2.MessagePresenter {

    /**
     * Builds a fresh MessageRepository on each call, the same as createModel, so no repository
     * instance is shared through either method.
     */
    public static MessageContract2.MessageModel createDefaultModel() {
        return new MessageRepository();
    }

    @Override
    public final String getMessageType() {
        // Taken from the model, not stored here; loadMoreMessages uses it as its query type and
        // onSyncFinished compares it with the newest message's type.
        return model.getMessageType();
    }

    @Override
    public final void onMessageClicked(int unreadCount, String clickedMsgId) {
        // The unreadCount shown is the caller's value, passed through unchanged and not recomputed
        // after the delete. A false result or an error leaves the view untouched.
        disposables.add(model.deleteMessage(clickedMsgId).subscribe(new Consumer<Boolean>() {
                                                                        @Override
                                                                        public void accept(Boolean aBoolean) throws Exception {
                                                                            if (aBoolean) {
                                                                                view.showUnreadCount(unreadCount);
                                                                            }
                                                                        }
                                                                    }, new Consumer<Throwable>() {
                                                                        @Override
                                                                        public void accept(Throwable throwable) throws Exception {
                                                                            // ignored
                                                                        }
                                                                    }
        ));
    }

    @Override
    public final void handleReply(final int unreadCount, String msgId, final String emoji) {
        // The progress overlay shows while the update runs; both callbacks hide it.
        view.showMessage(R.string.sdk_smashing_message, 0);
        disposables.add(model.updateMessage(msgId, emoji).subscribe(new Consumer<Boolean>() {
                                                                        @Override
                                                                        public void accept(Boolean success) throws Exception {
                                                                            // Loading is hidden on both success and failure.
                                                                            // The unread count is shown only when the update
                                                                            // reports true.
                                                                            view.hideLoading();
                                                                            if (success) {
                                                                                view.showUnreadCount(unreadCount);
                                                                            }
                                                                        }
                                                                    }, new Consumer<Throwable>() {
                                                                        @Override
                                                                        public void accept(Throwable throwable) throws Exception {
                                                                            // On error loading is hidden first and then the
                                                                            // failure toast is shown.
                                                                            view.hideLoading();
                                                                            view.showToast(R.string.sdk_smash_failed);
                                                                        }
                                                                    }
        ));
    }

    @Override
    public final void onIntentReceived(Intent intent) {
        // The intent goes to the model unchanged; this presenter reads nothing from it itself.
        model.startWith(intent);
    }

    @Override
    public final void onReadChanged(String msgId, boolean readChecked) {

        // The reload runs on every successful emission, whether the model reports true or false,
        // so the list is rebuilt even when the read flag did not change. Only an error skips the
        // refresh.
        disposables.add(model.setMessageRead(msgId, readChecked).subscribe(
                new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        onRefresh();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // ignored
                    }
                }
        ));

    }

    @Override
    public final boolean submitAction(String action, String tid, boolean resume) {
        // Forwards to RxPresenter with the same arguments and returns its result unchanged.
        return super.submitAction(action, tid, resume);
    }

    @Override
    public final void loadMessages() {
        // The msgId and msgType of the pending notice seed the pull, so the sync starts from that
        // message.
        disposables.add(
                model.loadPendingNotice()
                        .subscribe(new Consumer<ChatMessage>() {
                                       @Override
                                       public void accept(ChatMessage message) throws Exception {
                                           // Starts a pull only when no sync is already running,
                                           // so two pulls never overlap from here. While one is
                                           // running, the view just ends its refresh.
                                           if (!MessageSync.getInstance().isSyncing()) {
                                               // 进行消息列表拉取
                                               MessageSync.getInstance().pullMessages(view.getContext2(), message.msgId, message.msgType);
                                           } else {
                                               view.finishRefresh();
                                           }
                                       }
                                   }, new Consumer<Throwable>() {
                                       @Override
                                       public void accept(Throwable throwable) throws Exception {
                                           // Without this the view would stay in its refreshing
                                           // state when the pending notice cannot be read.
                                           view.finishRefresh();
                                       }
                                   }
                        )
        );
    }

    @Override
    public final void onLoadState(String loadState, boolean ready) {
        // Forwards to RxPresenter unchanged.
        super.onLoadState(loadState, ready);
    }

    @Override
    public final void onSyncFinished(boolean success) {
        if (success) {
            // Notification work runs only when this presenter is the object ActivityStack reports
            // as current, compared by identity. In any other case the notification step is
            // skipped, but the refresh below still runs.
            if (ActivityStack.getCurrent() == this) {
                disposables.add(
                        model.loadLatestNotice()
                                .subscribe(new Consumer<ChatMessage>() {
                                               @Override
                                               public void accept(ChatMessage chatMessage) throws Exception {
                                                   // A newest message of the type this screen shows
                                                   // gets no notification; the refresh that follows is
                                                   // what puts it on screen. TextUtils.equals also
                                                   // treats two null types as equal.
                                                   if (!TextUtils.equals(chatMessage.msgType, model.getMessageType())) {
                                                       // app通知
                                                       String title;
                                                       // Types "200" to "700" each pick their own title
                                                       // string. "800" and any type not listed fall through
                                                       // to the welcome title, so every other value still
                                                       // produces a notification.
                                                       switch (chatMessage.msgType) {
                                                           case "200":
                                                               title = view.getContext2().getString(R.string.sdk_business_message);
                                                               break;
                                                           case "300":
                                                               title = view.getContext2().getString(R.string.sdk_account_message);
                                                               break;
                                                           case "400":
                                                               title = view.getContext2().getString(R.string.sdk_recharge_message);
                                                               break;
                                                           case "500":
                                                               title = view.getContext2().getString(R.string.sdk_activity_message);
                                                               break;
                                                           case "600":
                                                               title = view.getContext2().getString(R.string.sdk_system_message);
                                                               break;
                                                           case "700":
                                                               title = view.getContext2().getString(R.string.sdk_popularize_message);
                                                               break;
                                                           case "800":
                                                           default:
                                                               title = view.getContext2().getString(R.string.sdk_welcome_message);
                                                               break;
                                                       }
                                                       // The notification carries the chosen title, the
                                                       // body content, and the message type and id, which
                                                       // are passed on as given.
                                                       NotificationHelper.buildAndShowNotification(
                                                               view.getContext2(),
                                                               title,
                                                               chatMessage.body.content,
                                                               chatMessage.msgType,
                                                               chatMessage.msgId);
                                                   }
                                               }
                                           },
                                        new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                // ignored
                                            }
                                        }));
            }

            // Runs right after the loadLatestNotice subscription is set up, without waiting for
            // it. List refresh and notification can finish in either order.
            onRefresh();
        } else {
            // A failed sync leaves the list as it is and only ends the refresh.
            view.finishRefresh();
        }
    }

    @Override
    public final void onRefresh() {
        disposables.add(model.loadMessages()
                .subscribe(new Consumer<List<ChatMessage>>() {
                               @Override
                               public void accept(List<ChatMessage> messages) throws Exception {
                                   // Any negative count becomes -1 and zero or positive counts
                                   // pass through, e.g. -5 gives -1, 0 gives 0 and 7 gives 7.
                                   // getMessageCount is read once for the test and again for the
                                   // argument.
                                   if (model.getMessageCount() >= 0) {
                                       view.showMessagesAt(messages, model.getMessageCount());
                                   } else {
                                       view.showMessagesAt(messages, -1);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // Only the error path calls finishRefresh here; on success the
                                   // list goes to showMessagesAt with no separate finishRefresh
                                   // call from this method.
                                   view.finishRefresh();
                               }
                           }
                )
        );
    }

    @Override
    public final void loadMoreMessages() {
        // Unlike onRefresh, this reads through the static MessageSync query with the view's
        // context and this screen's type, not through the model. The result is passed to
        // showMessages without a count.
        disposables.add(MessageSync.getLatestMessageOfType(view.getContext2(), getMessageType())
                .subscribe(new Consumer<List<ChatMessage>>() {
                               @Override
                               public void accept(List<ChatMessage> chatMessages) throws Exception {
                                   view.showMessages(chatMessages);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   view.finishRefresh();
                               }
                           }
                )
        );
    }

    @Override
    public final void onStart() {
        // Forwards to RxPresenter with no extra work.
        super.onStart();
    }

    @Override
    public final void onDestroy() {
        // Forwards to RxPresenter with no extra work; nothing in this class disposes the
        // subscriptions itself.
        super.onDestroy();
    }

    @Override
    public final boolean isReady() {
        // Returns false on every call, whatever the loading or sync state.
        return false;
    }

    @Override
    public final MessageContract2.MessageModel createModel() {
        // Each call returns a new MessageRepository, the same kind createDefaultModel builds.
        return new MessageRepository();
    }

}
