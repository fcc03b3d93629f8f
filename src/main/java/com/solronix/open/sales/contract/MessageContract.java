/*
 * Declares the MVP contract for a message list of one type. The presenter parses the Intent for
 * type and id, loads the list, refreshes it, pages in more and marks, deletes or flags messages.
 * Full loads reach the View through updateData and pages through appendData, and refreshComplete
 * ends a refresh.
 */
package com.solronix.open.sales.contract;

import android.content.Intent;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.MessageEntity;

import java.util.List;

import rx.Observable;

public interface MessageContract {
    /**
     * Intent extra keys for the message type and message id read by parseIntent.
     */
    String KEY_MSG_TYPE = "extra_msg_type";
    String KEY_MSG_ID = "extra_msg_id";

    interface View extends IView<Presenter> {
        void refreshComplete();

        void updateData(List<MessageEntity> data);

        void appendData(List<MessageEntity> data);

        void viewDetail(String messageId, String title);

        void showLongClickDialog(final MessageEntity entity);
    }

    interface Presenter extends IPresenter<View, Model> {
        void initMessageList();

        /**
         * Takes the message id as a long, while markAsRead takes a String id.
         */
        void deleteMessage(String msgType, long messageId);

        /**
         * The Presenter's read flag is passed on as the Model's status parameter.
         */
        void setMessageStatus(String msgType, boolean read);

        void refreshMessages();

        /**
         * Pairs with queryMoreMessages, whose list goes to appendData, while queryMessages feeds
         * updateData.
         */
        void loadMore();

        /**
         * The requested message's position is held by the Model; the presenter exposes it through
         * getMessagePosition.
         */
        int getMessagePosition();

        String getMsgType();

        void parseIntent(Intent intent);

        void markAsRead(String msgId);
    }

    interface Model extends IModel {
        Observable<List<MessageEntity>> queryMessages();

        Observable<List<MessageEntity>> queryMoreMessages();

        Observable<Boolean> deleteMessage(String msgType, long messageId);

        Observable<Boolean> setMessageStatus(String msgType, boolean status);

        Observable<String> getUserProperty();

        /**
         * Emits the message types as a String array.
         */
        Observable<String[]> queryMessageTypes();

        int getMessagePosition();

        String getMsgType();

        void parseIntent(Intent intent);

        Observable<Boolean> markAsRead(String msgId);
    }
}
