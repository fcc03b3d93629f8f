/*
 * Model for one conversation, holding the message type, an optional target message id and a scroll
 * position. startWith must run first, because every query and local update reads messageType.
 * Local reads and writes go through MessageDao on the io scheduler and are delivered on the main
 * thread. The remote delete posts to the server and then hands the reply to DeleteMessageFunction
 * for the local removal.
 */
package com.solronix.kamenglib.bridge;

import com.solronix.kamenglib.constant.Constants;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.solronix.kamenglib.contract.MessageContract2;
import com.solronix.kamenglib.database.MessageDao;
import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.entity.payload.IdTimeRequest;
import com.solronix.kamenglib.util.LinkUtils;
import com.solronix.kamenglib.util.SignUtils;
import com.solronix.kamenglib.util.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public final class MessageRepository extends RxDataPresenter implements MessageContract2.MessageModel {

    /**
     * Message type of the open conversation, set by startWith and read when each Observable is
     * subscribed.
     */
    public String messageType;
    public String messageId;
    /**
     * True until the first load has looked for messageId; loadMessages resets it so the jump
     * happens once.
     */
    public boolean havingId;
    /**
     * Index of the message to scroll to, or -1 after a load without a target; it stays 0 before
     * any load.
     */
    public int position;

    @Override
    public void startWith(Intent intent) {
        // havingId defaults to false when the extra is absent, so a load without a target resets
        // position to -1.
        messageType = intent.getStringExtra("extra_key_message_type");
        messageId = intent.getStringExtra("extra_key_message_id");
        havingId = intent.getBooleanExtra("extra_key_having_id", false);
    }

    @Override
    public String getMessageType() {
        return messageType;
    }

    @Override
    public int getMessageCount() {
        // Returns the scroll index from the last load, not a count of messages.
        return position;
    }

    @Override
    public Observable<List<ChatMessage>> loadMessages() {
        return Observable.create(new ObservableOnSubscribe<List<ChatMessage>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ChatMessage>> emitter) {
                List<ChatMessage> messageList = MessageDao.requireInstance().getMessagesByType(messageType);

                // With list ids [a, b, c] and messageId b, the loop sets position to 1. When no id
                // matches, position keeps its earlier value, and with duplicates the last match
                // wins.
                if (havingId) {
                    final int size = messageList.size();
                    ChatMessage message;
                    for (int i = 0; i < size; i++) {
                        message = messageList.get(i);
                        message.spannable = LinkUtils.buildLinkText(context, "", message.body.content);
                        message.label = TimeUtils.formatDisplayTime(context, message.getCreateTimeMillis());
                        if (TextUtils.equals(message.msgId, messageId)) {
                            //跳转到的滚动的位置
                            position = i;
                        }
                    }
                    //只执行一次
                    havingId = false;
                } else {
                    //对话没有指定id
                    //实际上是重置，否则会一直指向最初指向的位置
                    position = -1;
                    for (ChatMessage message : messageList) {
                        message.spannable = LinkUtils.buildLinkText(context, "", message.body.content);
                        message.label = TimeUtils.formatDisplayTime(context, message.getCreateTimeMillis());
                    }
                }

                if (!emitter.isDisposed()) {
                    emitter.onNext(messageList);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    @Override
    public Observable<Boolean> deleteMessage(final String messageId) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                MessageDao messageDao = MessageDao.requireInstance();
                // Reads messageType when the Observable is subscribed, not when deleteMessage is
                // called.
                String type = messageType;
                messageDao.database.beginTransaction();
                String user = messageDao.getPatientUserId();
                //只在本地标记为已删除
                ContentValues values = new ContentValues();
                boolean updated = true;
                // Marks the row with m_de = 1 instead of removing it; updated turns false when no
                // row matched this user and id.
                values.put("m_de", 1);
                if (messageDao.database.update("mg", values, "su = ? AND m_id = ?",
                        new String[]{String.valueOf(user), String.valueOf(messageId)}) <= 0) {
                    updated = false;
                }
                //该类型已没有消息时删除会话
                if (messageDao.countMessages(user, type) == 0) {
                    messageDao.database.delete("ses", "su = ? AND m_tp = ?",
                            new String[]{String.valueOf(user), String.valueOf(type)});
                }
                // The flag update and the session cleanup are committed together.
                messageDao.database.setTransactionSuccessful();
                messageDao.database.endTransaction();

                if (!emitter.isDisposed()) {
                    emitter.onNext(updated);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> updateMessage(final String messageId, final String time) {
        // Posts an IdTimeRequest signed into the BoryaAuth header to DESTROY_URL and passes the
        // reply body on as a string. DeleteMessageFunction then checks it and deletes the row
        // locally.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                String requestJson = new IdTimeRequest(context, messageId, time).toJson();

                Kalle.post(Constants.Urls.DESTROY_URL)
                        .body(new JsonBody(requestJson))
                        .addHeader("BoryaAuth", SignUtils.buildAgentInfo("2", requestJson))
                        .perform(new SimpleCallback<String>() {
                            @Override
                            public void onResponse(SimpleResponse<String, String> response) {
                                if (response.isSucceed()) {
                                    if (!emitter.isDisposed()) {
                                        emitter.onNext(response.succeed());
                                        emitter.onComplete();
                                    }
                                } else {
                                    if (!emitter.isDisposed()) {
                                        // A failed reply is emitted as a value, not an error, so
                                        // an empty body becomes EmptyResponseException and a
                                        // non-"200" code becomes ServerException downstream.
                                        emitter.onNext(response.failed());
                                        emitter.onComplete();
                                    }
                                }
                            }

                            @Override
                            public void onException(Exception e) {
                                if (!emitter.isDisposed()) {
                                    // Only network exceptions reach onError directly, and no local
                                    // delete runs for them.
                                    emitter.onError(e);
                                }
                            }
                        });
            }
        })
                .subscribeOn(Schedulers.io())
                .flatMap(new DeleteMessageFunction(this, messageId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    @Override
    public Observable<Boolean> setMessageRead(final String messageId, final boolean isRead) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // Passes isRead as the sticky flag for this conversation's messageType and emits
                // the DAO result.
                boolean res = MessageDao
                        .requireInstance()
                        .setMessageSticky(messageType, messageId, isRead);

                if (!emitter.isDisposed()) {
                    emitter.onNext(res);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }
}
