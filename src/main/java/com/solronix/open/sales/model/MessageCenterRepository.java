/*
 * Backs the message center with the local CommDbSource and, for one refresh, the HTTP layer. init
 * obtains the database once. The four methods that use dbSource check it when subscribed, so after
 * a failed init or after destroy they report "not logged" or emit false. Each of those methods
 * wraps one database call that runs on the io scheduler for every subscription and delivers on the
 * Android main thread. markAllRead loads the session list into the shared sessions field, which
 * getSessions returns and destroy clears. deleteAllSessions reads account info, pulls messages
 * from the server and saves them.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.MessageCenterContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.http.MessageSessionEntity;
import com.solronix.open.sales.entity.http.resp.GetMessageRespEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MessageCenterRepository implements MessageCenterContract.Model {
    /**
     * Set only by init and cleared by destroy; it stays null when CommDbSource.getInstance throws
     * IllegalArgumentException, and the methods below treat that as not logged in.
     */
    public CommDbSource  dbSource;
    /**
     * Shared by markAllRead, which replaces it from the io thread, by getSessions and by destroy;
     * it is null until the first markAllRead subscription has run, and null again after destroy.
     */
    public List<MessageSessionEntity> sessions;

    @Override
    public void init(Context context) {
        // A failed lookup is swallowed and dbSource keeps its previous value, which is null on a
        // first call; callers learn of the failure only when they subscribe to a method below.
        try {
            dbSource = CommDbSource.getInstance(context);
        } catch (IllegalArgumentException ignore) {
        }
    }

    @Override
    public List<MessageSessionEntity> getSessions() {
        // Returns the field itself, so destroy's clear also empties a list the caller still holds.
        return sessions;
    }

    /**
     * Emits the newest stored message id of any type ("0" when none), from which the pull starts.
     * The database read runs on the io scheduler and the result arrives on the Android main
     * thread. Without a database the subscriber gets an IllegalArgumentException instead of a
     * value.
     */
    @Override
    public Observable<String> getUserProperty() {
        // The body runs again for every subscription, so each subscriber triggers its own database
        // read.
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (dbSource == null) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new IllegalArgumentException("not logged"));
                        subscriber.onCompleted();
                    }
                } else {
                    String userId = dbSource.getUserProperty("0");
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(userId);
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> setSessionTop(String session, boolean isTop) {
        // Emits the Boolean that setUserFlag returns for the session key and isTop; without a
        // database the subscriber gets the same "not logged" error as getUserProperty.
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (dbSource == null) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new IllegalArgumentException("not logged"));
                        subscriber.onCompleted();
                    }
                } else {
                    boolean status = dbSource.setUserFlag(session, isTop);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(status);
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> markAllRead() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Unlike the other database methods, a missing database is not an error here:
                // sessions becomes an empty list and false is emitted, so getSessions afterwards
                // returns an empty list rather than null.
                if (dbSource == null) {
                    sessions = new ArrayList<>();
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                } else {
                    // Emits true whatever getMessageSessions returns, an empty list included; the
                    // emitted value only tells whether a database was present.
                    sessions = dbSource.getMessageSessions();
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> deleteAllSessions() {
        // Runs in three stages: an account info read on io, a server message pull, then a local
        // save. The emitted Boolean reports only whether the response carried a list.
        return Observable.unsafeCreate(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                // Uses requireInstance instead of the dbSource field, so this method does not
                // depend on init or destroy.
                String[] accountInfo = CommDbSource.requireInstance().getAccountInfo();
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(accountInfo);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<String[], Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(String[] strings) {
                String userId;
                String userType;
                // Index 0 is used as the user id and index 1 as the user type; a null array falls
                // back to "0" for both, giving getMessages("0", "0", "0").
                if (strings != null) {
                    userId = strings[0];
                    userType = strings[1];
                } else {
                    userId = userType = "0";
                }
                // The middle "0" sits in the position where MessagesRepository.queryMoreMessages
                // passes its msgType.
                return HttpRepository.getInstance().getMessages(userId, "0", userType).map(new Func1<GetMessageRespEntity, Boolean>() {
                    @Override
                    public Boolean call(GetMessageRespEntity respEntity) {
                        // A null response or a null list emits false and saves nothing; an empty
                        // list still counts as success and is passed to saveMessages with true.
                        if (respEntity != null && respEntity.getList() != null) {
                            CommDbSource.requireInstance().saveMessages(respEntity.getList(), true);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> deleteSession(String type) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if(dbSource == null) {
                    if(!subscriber.isUnsubscribed()) {
                        subscriber.onError(new IllegalArgumentException("not logged"));
                        subscriber.onCompleted();
                    }
                } else {
                    // Emits removeMessage's result for the given type key, with the key passed
                    // through as is.
                    boolean status = dbSource.removeMessage(type);
                    if(!subscriber.isUnsubscribed()) {
                        subscriber.onNext(status);
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void destroy() {
        // The list is cleared before the reference is dropped, so a holder of the getSessions list
        // sees it empty; with dbSource gone, the database methods report not logged until init
        // runs again.
        if(sessions != null) {
            sessions.clear();
            sessions = null;
        }
        dbSource = null;
    }
}
