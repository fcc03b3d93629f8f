/*
 * Declares the MVP contract for the message centre. Presenter actions cover marking all sessions
 * read, deleting one or all sessions, pinning a session and edit mode. Each action goes to a Model
 * call that emits a Boolean, and the View's only callback is a per-session action dialog.
 */
package com.solronix.open.sales.contract;

import android.os.Handler;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.MessageSessionEntity;

import java.util.List;

import rx.Observable;

public interface MessageCenterContract {
    /**
     * Same names and values as HomeContract's first two request codes, but they are separate
     * constants.
     */
    int REQUEST_CODE_257 = 0x101;
    int REQUEST_CODE_258 = 0x102;

    interface View extends IView<Presenter> {
        void showMessageSessionActionDialog(MessageSessionEntity session);
    }

    interface Presenter extends IPresenter<View, Model> {
        void markAllRead();

        void deleteAllSessions();

        /**
         * Edit mode has no Model counterpart.
         */
        void setEditMode(boolean opened);

        void deleteSession(String sessionId);

        void setSessionTop(String sessionId, boolean isTop);

        List<MessageSessionEntity> getSessions();

        /**
         * Takes an android.os.Handler from the caller.
         */
        void setHandler(Handler handler);
    }

    interface Model extends IModel {
        Observable<String> getUserProperty();

        Observable<Boolean> markAllRead();

        Observable<Boolean> deleteAllSessions();

        Observable<Boolean> deleteSession(String sessionId);

        Observable<Boolean> setSessionTop(String sessionId, boolean isTop);

        /**
         * Synchronous list read, while all the Model's actions return Observables.
         */
        List<MessageSessionEntity> getSessions();
    }
}
