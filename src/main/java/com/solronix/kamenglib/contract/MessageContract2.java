/*
 * Describes the message screen as model, presenter and view interfaces, and builds the Intents
 * that open it for a message type and, optionally, for one message id. Both
 * MessagePresenter.onIntentReceived and MessageModel.startWith take an Intent, which is how these
 * extras can reach the screen's logic. The model counts, loads, marks read, deletes and replies to
 * messages, with the changing calls returning RxJava Observables. The view ends refreshing and
 * shows single messages, whole lists, paged lists, dialogs and the unread count.
 */
package com.solronix.kamenglib.contract;

import android.content.Context;
import android.content.Intent;

import com.solronix.kamenglib.bridge.HomeView;
import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.nav.ActivityRouter;
import com.solronix.kamenglib.presenter.ExtendedPresenter;
import com.solronix.kamenglib.view.ActivityView;

import io.reactivex.Observable;

import java.util.List;

/**
 * 消息界面Contract文件
 *
 */

public final class MessageContract2 {
    public static final String EXTRA_MESSAGE_TYPE = "extra_key_message_type";
    public static final String EXTRA_MESSAGE_ID = "extra_key_message_id";
    /**
     * Only newTypeAndIdIntent sets this, and always to true, so it tells an Intent that carries a
     * message id apart from one built by newTypeIntent.
     */
    public static final String EXTRA_HAVING_ID = "extra_key_having_id";

    /**
     * Puts only the type, leaving EXTRA_MESSAGE_ID and EXTRA_HAVING_ID unset, so reading
     * EXTRA_HAVING_ID with a false default yields false.
     */
    public static Intent newTypeIntent(Context context, String messageType) {
        final Intent intent = ActivityRouter.intentFor(context, MessageView.class);
        intent.putExtra(EXTRA_MESSAGE_TYPE, messageType);
        return intent;
    }

    /**
     * Puts the id and the true flag together, so EXTRA_HAVING_ID being true means EXTRA_MESSAGE_ID
     * was put, even though messageId itself may be null.
     */
    public static Intent newTypeAndIdIntent(Context context, String messageType, String messageId) {
        final Intent intent = ActivityRouter.intentFor(context, MessageView.class);
        intent.putExtra(EXTRA_MESSAGE_TYPE, messageType);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_HAVING_ID, true);
        return intent;
    }

    public interface MessageModel extends HomeView {

        int getMessageCount();

        Observable<List<ChatMessage>> loadMessages();

        String getMessageType();

        Observable<Boolean> setMessageRead(String messageId, boolean isRead);

        Observable<Boolean> deleteMessage(String messageId);

        Observable<Boolean> updateMessage(String messageId, String replyContent);

        void startWith(Intent intent);
    }

    public interface MessagePresenter extends ExtendedPresenter<MessageView, MessageModel> {

        void loadMessages();

        void onRefresh();

        void onReadChanged(String messageId, boolean isRead);

        void onMessageClicked(int adapterPosition, String messageId);

        void handleReply(int adapterPosition, String messageId, String content);

        void loadMoreMessages();

        String getMessageType();

        void onIntentReceived(Intent intent);
    }

    public interface MessageView extends ActivityView<MessagePresenter> {
        /**
         * Ends the list's refresh indicator.
         */
        void finishRefresh();

        void showMessage(ChatMessage chatMessage);

        void showMessages(List<ChatMessage> messages);

        /**
         * Page-aware counterpart of showMessages, taking the page number alongside the list.
         */
        void showMessagesAt(List<ChatMessage> messageList, int pageNumber);

        void showDialog(String title, String detailsTitle);

        void showUnreadCount(int messageCount);
    }
}
