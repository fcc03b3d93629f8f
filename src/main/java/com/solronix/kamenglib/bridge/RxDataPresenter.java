/*
 * Wraps reads and one update on the MessageDao database as cold RxJava Observables for the home
 * view. Each method's subscribe body runs again for every subscriber. It obtains the DAO through
 * MessageDao.requireInstance() when the subscription starts, not when the Observable is built. In
 * the three lookups, a missing result ends the stream with an error rather than an empty
 * completion, as long as the subscriber is still attached. Results and errors arrive on the
 * Android main thread.
 */
package com.solronix.kamenglib.bridge;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.solronix.kamenglib.database.MessageDao;
import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.entity.UserSession;
import com.solronix.kamenglib.error.IllegalDataException;
import com.solronix.kamenglib.error.UnreadMessageNotFoundException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public abstract class RxDataPresenter extends BaseLifecycleComponent implements HomeView {

    /**
     * Nothing is restored here: every value this class hands out is read again from the database
     * on each subscription.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public Observable<UserSession> loadProfile() {
        return Observable.create(new ObservableOnSubscribe<UserSession>() {
            @Override
            public void subscribe(ObservableEmitter<UserSession> emitter) {
                MessageDao md = MessageDao.requireInstance();
                UserSession activeUser = md.getActiveUser();
                // RxJava emits no null: without an active user the stream ends in an error.
                if (activeUser == null) {
                    // Checking isDisposed first keeps the error from being sent after the
                    // subscriber has left. RxJava would otherwise pass an undeliverable error to
                    // its global error handler.
                    if (!emitter.isDisposed()) {
                        emitter.onError(new IllegalDataException("no active user"));
                    }
                } else if (!emitter.isDisposed()) {
                    emitter.onNext(activeUser);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Observable<Boolean> hasUnread() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // The stream sends only TRUE, and it sends it whether or not any row matched. Its
                // effect is the update below, which sets tm to an empty string and st to 0 on us
                // rows whose su equals the patient user id.
                final MessageDao md = MessageDao.requireInstance();
                final String userId = md.getPatientUserId();
                // reset the current user's "tm" and "st" columns
                ContentValues values = new ContentValues(2);
                values.put("tm", "");
                values.put("st", Integer.valueOf(0));
                // String.valueOf turns a null id into the text "null", so the where clause then
                // compares su against that text.
                md.database.update("us", values, "su = ?", new String[]{String.valueOf(userId)});
                values.clear();
                if (!emitter.isDisposed()) {
                    emitter.onNext(Boolean.TRUE);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ChatMessage> loadLatestNotice() {
        return Observable.create(new ObservableOnSubscribe<ChatMessage>() {
            @Override
            public void subscribe(ObservableEmitter<ChatMessage> emitter) throws UnreadMessageNotFoundException {
                final MessageDao md = MessageDao.requireInstance();
                // The transaction opens before the user id is read, so the id lookup and the query
                // both run inside it. Both branches below end it.
                md.database.beginTransaction();
                final String userId = md.getPatientUserId();
                ChatMessage msg = null;
                // A null or empty id skips the query and leaves msg null, so the stream fails with
                // UnreadMessageNotFoundException.
                if (!TextUtils.isEmpty(userId)) {
                    // Reads at most one row of mg for this user that matches m_un = 1 and m_de =
                    // 0, newest first by m_cr_t.
                    Cursor c = md.database.query("mg", MessageDao.MESSAGE_COLUMNS,  "su = ? AND m_un = 1 AND m_de = 0"
                    , new String[]{userId}, null, null, "m_cr_t DESC", "1");
                    if (c != null) {
                        // moveToFirst returns false on an empty result, which leaves msg null.
                        if (c.moveToFirst()) {
                            msg = MessageDao.messageFromCursor(c);
                        }
                        c.close();
                    }
                    // Only the query branch marks the transaction successful. In the empty-id
                    // branch, endTransaction without that mark rolls the transaction back.
                    md.database.setTransactionSuccessful();
                    md.database.endTransaction();
                } else {
                    md.database.endTransaction();
                }
                if (msg == null) {
                    // Observable.create catches an exception thrown from subscribe and delivers it
                    // as onError on the main thread.
                    throw new UnreadMessageNotFoundException();
                }
                if (!emitter.isDisposed()) {
                    emitter.onNext(msg);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ChatMessage> loadPendingNotice() {
        return Observable.create(new ObservableOnSubscribe<ChatMessage>() {
            @Override
            public void subscribe(ObservableEmitter<ChatMessage> emitter) throws UnreadMessageNotFoundException {
                final MessageDao md = MessageDao.requireInstance();
                // The whole lookup is left to findLatestMessageForUser, which receives the patient
                // user id as it is, even when it is null or empty.
                final ChatMessage msg = md.findLatestMessageForUser(md.getPatientUserId());
                if (!emitter.isDisposed()) {
                    if (msg != null) {
                        emitter.onNext(msg);
                        emitter.onComplete();
                    }
                    else {
                        // The exception is thrown only while the subscriber is attached; a
                        // disposed subscriber receives nothing in either case.
                        throw new UnreadMessageNotFoundException();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
