/*
 * Declares the MVP contract for the first staff-adding step: Presenter.addStaff passes four
 * strings to a Model call that emits a Boolean.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

import rx.Observable;

public interface AddStaffStepOneContract {
    interface View extends IView<Presenter> {
        void onAddSucceed();

        /**
         * Failure carries a message string for the view to show, while success carries none.
         */
        void onAuditFailed(String msg);
    }

    interface Presenter extends IPresenter<View, Model> {
        void addStaff(String phone, String name, String ownerNumber, String workNumber);
    }

    interface Model extends IModel {
        Observable<Boolean> addStaff(String phone, String name, String ownerNumber, String workNumber);
    }
}
