package com.solronix.kamenglib.contract;

import com.solronix.kamenglib.entity.Reminder;
import com.solronix.kamenglib.bridge.HomeView;
import com.solronix.kamenglib.presenter.ExtendedPresenter;
import com.solronix.kamenglib.view.ActivityView;

import io.reactivex.Observable;

import java.util.List;

/**
 * Message sessions: the list, pin to top, delete, and pulling new messages.
 */
public final class RecordContract {

    public interface RecordView extends ActivityView<RecordPresenter> {

        void showSessions(List<Reminder> list);

        /**
         * Ends the refresh, whether or not a list came.
         */
        void onRefreshComplete();

        void openMessageList(String sessionId);

        void showSessionOptions(Reminder session);
    }

    public interface RecordPresenter extends ExtendedPresenter<RecordView, RecordModel> {

        void loadList();

        void deleteItem(String id);

        void setStickTop(String id, boolean stickTop);

        /**
         * Pulls the messages newer than the latest local one.
         */
        void loadUserState();

        /**
         * Shows the sessions of the latest messages.
         */
        void loadDeviceList();
    }

    public interface RecordModel extends HomeView {

        Observable<List<Reminder>> loadMessages();

        Observable<Boolean> setStickyFlag(String id, boolean sticky);

        /**
         * Deletes the session and marks its messages deleted.
         */
        Observable<Boolean> markRead(String id);
    }
}
