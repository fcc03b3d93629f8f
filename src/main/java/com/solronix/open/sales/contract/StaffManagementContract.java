/*
 * Defines the view, presenter and model roles for a staff list screen. The model supplies
 * job-number items and deletions as RxJava Observables and answers count and limit questions
 * directly. The view receives list data through refreshData and a deleted row's position through
 * onDeleteSucceed.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.view.JobNumbersItemEntity;

import java.util.List;

import rx.Observable;

/**
 * <p>Title: StaffManagementContract</p>
 * <p>Description:员工管理契约类</p>
 */

public interface StaffManagementContract {
    /**
     * 当前用户是否可以添加员工的Key
     */
    String EXTRA_KEY_CAN_ADD = "extra_key_can_add";

    interface View extends IView<Presenter> {
        void onDeleteSucceed(int index);
        void refreshData(List<JobNumbersItemEntity> data);
    }

    interface Presenter extends IPresenter<View,Model> {
        int getJobNumberCount();
        void loadData();
        /**
         * Whether the staff count has reached its limit.
         */
        boolean isLimitReached();

        /**
         * The model's deleteStaff takes only userId, so index is not needed to pick what gets
         * deleted; it is the list position that the view's onDeleteSucceed takes.
         */
        void deleteStaff(String userId, final int index);
    }

    interface Model extends IModel {
        int getJobNumberCount();

        Observable<List<JobNumbersItemEntity>> queryJobNumbers();

        boolean isLimitReached();

        Observable<Boolean> deleteStaff(String userId);
    }
}
