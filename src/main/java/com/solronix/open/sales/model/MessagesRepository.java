/*
 * Serves one message list screen. parseIntent records the message type, and optionally the message
 * id, that the screen was opened with; init obtains the local CommDbSource. The query and flag
 * methods read or write the database for msgType on the io scheduler and deliver on the Android
 * main thread; when dbSource is null they fall back to an empty list, null, "0" or false.
 * queryMessages also sets the shared position field that getMessagePosition reads, so that read
 * belongs after the list has been emitted. deleteMessage and queryMoreMessages call the server
 * through HttpRepository and write successful results back locally.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solronix.open.sales.contract.MessageContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.entity.http.resp.GetMessageRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MessagesRepository implements MessageContract.Model {
    /**
     * Null when init failed or after destroy; each method that uses it checks it first and falls
     * back to a default value instead of failing.
     */
    public CommDbSource         dbSource;
    public String              msgType;
    public String              msgId;
    /**
     * Index into the last list emitted by queryMessages; it starts at 0 and only queryMessages
     * writes it.
     */
    public int                 position;

    @Override
    public void parseIntent(Intent intent) {
        // Either extra may be absent and leave its field null; a null msgId makes queryMessages
        // use position 0.
        msgType = intent.getStringExtra("extra_msg_type");
        msgId = intent.getStringExtra("extra_msg_id");
    }

    @Override
    public void init(Context context) {
        // Resets dbSource to null on failure, so a repeated init never keeps an earlier instance.
        try {
            dbSource = CommDbSource.getInstance(context);
        } catch (IllegalArgumentException ignore) {
            dbSource = null;
        }
    }

    /**
     * Emits the stored messages for msgType and, as a side effect, sets position for getMessagePosition.
     * Without a database it emits an empty list and leaves position untouched.
     */
    @Override
    public Observable<List<MessageEntity>> queryMessages() {
        return Observable.create(new Observable.OnSubscribe<List<MessageEntity>>() {
            @Override
            public void call(Subscriber<? super List<MessageEntity>> subscriber) {
                if (dbSource == null) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(new ArrayList<MessageEntity>());
                        subscriber.onCompleted();
                    }
                } else {
                    List<MessageEntity> entities = dbSource.getMessages(msgType);
                    // TextUtils.isEmpty treats null and "" alike, so either one sets position to
                    // 0.
                    if(TextUtils.isEmpty(msgId)) {
                        position = 0;
                    } else {
                        // locate the message that was requested via the intent
                        for(int i = 0, size = entities.size(); i < size; ++i) {
                            // The first match wins: with ids [a, b, c] and msgId b, position
                            // becomes 1. With no match, position keeps its earlier value, which is
                            // 0 unless a previous query set it.
                            if(TextUtils.equals(entities.get(i).getMsgId(), msgId)) {
                                position = i;
                                break;
                            }
                        }
                    }
                    if(!subscriber.isUnsubscribed()) {
                        subscriber.onNext(entities);
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public int getMessagePosition() {
        return position;
    }

    @Override
    public Observable<String[]> queryMessageTypes() {
        // Emits the account info array as is, or null without a database. It has no observeOn, so
        // downstream work such as the server call in queryMoreMessages starts on the io thread.
        return Observable.unsafeCreate(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                if(dbSource == null) {
                    if(!subscriber.isUnsubscribed()) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                } else {
                    String[] types = dbSource.getAccountInfo();
                    if(!subscriber.isUnsubscribed()) {
                        subscriber.onNext(types);
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<String> getUserProperty() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if(dbSource == null) {
                    if(!subscriber.isUnsubscribed()) {
                        subscriber.onNext("0");
                        subscriber.onCompleted();
                    }
                } else {
                    // Reads the stored property for this screen's msgType; "0" is the fallback
                    // without a database.
                    String property = dbSource.getUserProperty(msgType);
                    if(!subscriber.isUnsubscribed()) {
                        subscriber.onNext(property);
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public String getMsgType() {
        return msgType;
    }

    /**
     * Marks the message read (its session's unread count follows) and emits true.
     */
    @Override
    public Observable<Boolean> markAsRead(String messageId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if(dbSource == null) {
                    if(!subscriber.isUnsubscribed()) {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                } else {
                    dbSource.setMessageFlag(messageId, true);
                    if(!subscriber.isUnsubscribed()) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> setMessageStatus(String messageId, boolean flag) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (dbSource == null) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                } else {
                    // saveMessage returns a long, and any value above zero counts as success, so
                    // both 0 and -1 emit false.
                    long status = dbSource.saveMessage(messageId, msgType, flag);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(status > 0);
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * type is the message id (the view passes the message's id and create time). Only a response
     * code of exactly "200" counts as success. Only then is the local record removed, with type as
     * the second argument next to msgType.
     */
    @Override
    public Observable<Boolean> deleteMessage(final String type, long id) {
        // There is no subscribeOn, so the request and the map run on whatever scheduler
        // HttpRepository.readMessage uses; only delivery moves to the main thread.
        return HttpRepository.getInstance().readMessage(msgType, type).map(new Func1<HttpRespEntity, Boolean>() {
            @Override
            public Boolean call(HttpRespEntity respEntity) {
                if (respEntity != null) {
                    // TextUtils.equals is null-safe, so a response with no code is a failure
                    // rather than a crash; "201" and " 200" also fail.
                    boolean status = TextUtils.equals(respEntity.getCode(), "200");
                    // A success without a database is still reported as true, although nothing is
                    // stored locally.
                    if (status && dbSource != null) {
                        dbSource.insertMessageSession(msgType, type);
                    }
                    return status;
                } else {
                    return false;
                }
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<MessageEntity>> queryMoreMessages() {
        return queryMessageTypes().flatMap(new Func1<String[], Observable<GetMessageRespEntity>>() {
            @Override
            public Observable<GetMessageRespEntity> call(String[] strings) {
                // A null array, which is what queryMessageTypes emits without a database, sends
                // "0" as both the first and the third argument.
                if (strings == null) {
                    return HttpRepository.getInstance().getMessages("0", msgType, "0");
                } else {
                    return HttpRepository.getInstance().getMessages(strings[0], msgType, strings[1]);
                }
            }
        }).map(new Func1<GetMessageRespEntity, List<MessageEntity>>() {
            @Override
            public List<MessageEntity> call(GetMessageRespEntity getMessageRespEntity) {
                // A missing response or list emits null rather than an empty list, so subscribers
                // must handle a null item.
                if (getMessageRespEntity == null || getMessageRespEntity.getList() == null) {
                    return null;
                } else {
                    // Saving is skipped without a database, but the fetched list is still emitted.
                    if (dbSource != null) {
                        dbSource.saveMessages(getMessageRespEntity.getList(), true);
                    }
                    return getMessageRespEntity.getList();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void destroy() {
        // position is not reset, so getMessagePosition still returns the last value after destroy.
        dbSource = null;
        msgType = null;
        msgId = null;
    }
}
