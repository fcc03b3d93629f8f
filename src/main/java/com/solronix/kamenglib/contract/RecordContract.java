package com.solronix.kamenglib.contract;

import com.solronix.kamenglib.entity.Reminder;
import com.solronix.kamenglib.bridge.HomeView;
import com.solronix.kamenglib.presenter.ExtendedPresenter;
import com.solronix.kamenglib.view.ActivityView;

import io.reactivex.Observable;

import java.util.List;

/**
 * Reminder records: list, single view, save, delete and add.
 */
public final class RecordContract {

    public interface RecordView extends ActivityView<RecordPresenter> {

        void showReminders(List<Reminder> list);

        void showReminder(Reminder reminder);

        void showInfo(String info);

        void showEmpty();
    }

    public interface RecordPresenter extends ExtendedPresenter<RecordView, RecordModel> {

        void loadAll();

        void onRefresh();

        /**
         * Passes id and creating through to saveRecord, which emits whether it succeeded.
         */
        void onSave(String id, boolean creating);

        void onDelete(String id);

        void onAdd();
    }

    public interface RecordModel extends HomeView {

        Observable<List<Reminder>> loadReminders();

        Observable<Boolean> saveRecord(String id, boolean creating);

        Observable<Boolean> deleteRecord(String id);
    }

}
