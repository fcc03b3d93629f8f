/*
 * Changes and reads session state in the local message database through MessageDao: it marks a
 * session read, sets its sticky flag, and loads session summaries. Each method returns a one-shot
 * observable that does its database work on the io scheduler and delivers the result on the
 * Android main thread. The two writes run inside a database transaction and select rows by the
 * current user id and the given session id.
 */
package com.solronix.kamenglib.bridge;

import android.content.ContentValues;

import com.solronix.kamenglib.contract.RecordContract;
import com.solronix.kamenglib.database.MessageDao;
import com.solronix.kamenglib.entity.Reminder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public final class MessageStatePresenter extends RxDataPresenter implements RecordContract.RecordModel {

    /**
     * Sets m_de to 1 and m_un to 0 on the session's rows in mg, then deletes its row from ses, all
     * in one transaction. It emits true only when the delete removed at least one row, whatever
     * the update changed.
     */
    @Override
    public Observable<Boolean> markRead(final String sessionId) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                MessageDao dao = MessageDao.requireInstance();
                dao.database.beginTransaction();
                // The user id is read inside the transaction and, together with sessionId, selects
                // the rows for both statements.
                String userId = dao.getPatientUserId();
                ContentValues values = new ContentValues();
                values.put("m_de", Integer.valueOf(1));
                values.put("m_un", Integer.valueOf(0));
                dao.database.update("mg", values, "su = ? AND m_tp = ?", new String[]{userId, sessionId});
                long b = dao.database.delete("ses", "su = ? AND m_tp = ?", new String[]{userId, sessionId});
                // Marking the transaction successful before endTransaction commits both statements
                // together; ending without that mark would roll both back.
                dao.database.setTransactionSuccessful();
                dao.database.endTransaction();
                if (!emitter.isDisposed()) {
                    emitter.onNext(b > 0);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Writes m_stk_t as 1 when sticky and 0 otherwise on the matching ses row. It emits true when
     * at least one row was updated, so a session without a ses row yields false.
     */
    @Override
    public Observable<Boolean> setStickyFlag(final String sessionId, final boolean sticky) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                MessageDao dao = MessageDao.requireInstance();
                int flag = sticky ? 1 : 0;
                dao.database.beginTransaction();
                String userId = dao.getPatientUserId();
                ContentValues values = new ContentValues();
                values.put("m_stk_t", Integer.valueOf(flag));
                long rc = dao.database.update("ses", values, "su = ? AND m_tp = ?", new String[]{userId, sessionId});
                dao.database.setTransactionSuccessful();
                dao.database.endTransaction();
                if (!emitter.isDisposed()) {
                    emitter.onNext(rc > 0);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the DAO's session summaries as one list read on the io scheduler. No transaction is
     * opened because only a single read is made.
     */
    @Override
    public Observable<List<Reminder>> loadMessages() {
        return Observable.create(new ObservableOnSubscribe<List<Reminder>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Reminder>> emitter) {
                List<Reminder> reminders = MessageDao.requireInstance().getSessionSummaries();
                if (!emitter.isDisposed()) {
                    emitter.onNext(reminders);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
