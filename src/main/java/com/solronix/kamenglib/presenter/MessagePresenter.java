/*
 * Drives a list of reminders and the related message sync. loadList and loadDeviceList both end in
 * showSessions, the first from the model and the second from MessageSync's latest messages.
 * deleteItem and setStickTop call markRead and setStickyFlag, reload the whole list on success and
 * show a toast on failure. loadUserState asks for a pending notice and starts a MessageSync pull
 * unless one is already running. Subscriptions go to disposables, and onSyncFinished ends the
 * view's refresh.
 */
package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.bridge.MessageStatePresenter;
import com.solronix.kamenglib.bridge.MessageSync;
import com.solronix.kamenglib.contract.RecordContract;
import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.entity.Reminder;
import com.solronix.kamenglib.error.UnreadMessageNotFoundException;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class MessagePresenter extends RxPresenter<RecordContract.RecordView, RecordContract.RecordModel> implements RecordContract.RecordPresenter {
    @Override
    public final RecordContract.RecordModel createModel() {
        return new MessageStatePresenter();
    }

    /**
     * Static factory; createModel returns the same type.
     */
    public static RecordContract.RecordModel createPresenter() {
        return new MessageStatePresenter();
    }

    @Override
    public final void loadList() {
        // A failure only ends the refresh: handleError is not called and the list on screen stays
        // as it was.
        disposables.add(((RecordContract.RecordModel) model).loadMessages().subscribe(new Consumer<List<Reminder>>() {
            private void handleReminders(List<Reminder> list) {
                ((RecordContract.RecordView) view).showSessions(list);
            }

            @Override
            public final void accept(List<Reminder> reminders) {
                handleReminders(reminders);
            }
        }, new Consumer<Throwable>() {
            private void showEmpty() {
                ((RecordContract.RecordView) view).onRefreshComplete();
            }

            @Override
            public final void accept(Throwable throwable) {
                showEmpty();
            }
        }));
    }

    @Override
    public final void deleteItem(String msgId) {
        // Success triggers a full loadList rather than removing one row, so the list shown is
        // whatever the model then returns; the emitted value is ignored.
        disposables.add(((RecordContract.RecordModel) model).markRead(msgId).subscribe(new Consumer<Object>() {
            private void reload() {
                loadList();
            }

            @Override
            public final void accept(Object o) {
                reload();
            }
        }, new Consumer<Throwable>() {
            private void showDeleteFailed() {
                ((RecordContract.RecordView) view).showToast(R.string.sdk_delete_fail);
            }

            @Override
            public final void accept(Throwable throwable) {
                showDeleteFailed();
            }
        }));

    }

    @Override
    public final void setStickTop(String msgId, boolean isStickTop) {
        // Same pattern as deleteItem: any success reloads everything, and a failure shows a toast
        // and leaves the list unchanged.
        disposables.add(((RecordContract.RecordModel) model).setStickyFlag(msgId, isStickTop).subscribe(new Consumer<Object>() {
            private void reload() {
                loadList();
            }

            @Override
            public final void accept(Object o) {
                reload();
            }
        }, new Consumer<Throwable>() {
            private void showStickTopFailed() {
                ((RecordContract.RecordView) view).showToast(R.string.sdk_stick_top_fail);
            }

            @Override
            public final void accept(Throwable throwable) {
                showStickTopFailed();
            }
        }));
    }

    @Override
    public final void loadUserState() {
        disposables.add(((RecordContract.RecordModel) model).loadPendingNotice().subscribe(new Consumer<ChatMessage>() {
            private void handleLatestMessage(ChatMessage message) {
                // If no sync is running, a pull starts from message.msgId and the method returns
                // without onRefreshComplete; the refresh is ended here only when a sync is already
                // in progress.
                if (!MessageSync.getInstance().isSyncing()) {
                    MessageSync.getInstance().pullMessages(((RecordContract.RecordView) view).getContext2(),message.msgId, "0");
                    return;
                }
                ((RecordContract.RecordView) view).onRefreshComplete();
            }

            @Override
            public final void accept(ChatMessage chatMessage) {
                handleLatestMessage(chatMessage);
            }
        }, new Consumer<Throwable>() {
            private void handleLoadError(Throwable throwable) {
                // A missing unread message is not treated as an error: handleError is skipped and,
                // when idle, the pull passes "0" where the success path passes msgId.
                if (throwable instanceof UnreadMessageNotFoundException) {
                    if (!MessageSync.getInstance().isSyncing()) {
                        MessageSync.getInstance().pullMessages(((RecordContract.RecordView) view).getContext2(), "0", "0");
                        return;
                    }
                    ((RecordContract.RecordView) view).onRefreshComplete();
                    return;
                }
                // The boolean from handleError is ignored; the refresh ends either way.
                handleError(throwable);
                ((RecordContract.RecordView) view).onRefreshComplete();
            }

            @Override
            public final void accept(Throwable throwable) {
                handleLoadError(throwable);
            }
        }));
    }

    @Override
    public final void loadDeviceList() {
        // Reads through the static MessageSync.getLatestMessage with the view's context instead of
        // the model, and unlike loadList its errors go through handleError.
        disposables.add(MessageSync.getLatestMessage(((RecordContract.RecordView) view).getContext2())
                .subscribe(new Consumer<List<Reminder>>() {
            private void handleReminders(List<Reminder> list) {
                ((RecordContract.RecordView) view).showSessions(list);
            }

            @Override
            public final void accept(List<Reminder> reminders) {
                handleReminders(reminders);
            }
        }, new Consumer<Throwable>() {
            private void handleLoadError(Throwable throwable) {
                handleError(throwable);
                ((RecordContract.RecordView) view).onRefreshComplete();
            }

            @Override
            public final void accept(Throwable throwable) {
                handleLoadError(throwable);
            }
        }));
    }
    /**
     * The lifecycle and action overrides below only forward to RxPresenter, except onSyncFinished.
     */
    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final boolean submitAction(String action, String rule, boolean required) {
        return super.submitAction(action, rule, required);
    }
    @Override
    public final void onLoadState(String loadState, boolean clear) {
        super.onLoadState(loadState, clear);
    }
    @Override
    public final void onSyncFinished(boolean refresh) {
        // super runs first and the refresh indicator is ended after it, so every completed sync
        // ends it whatever the refresh flag is.
        super.onSyncFinished(refresh);
        ((RecordContract.RecordView) view).onRefreshComplete();
    }
    @Override
    public final boolean isReady() {
        return super.isReady();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
