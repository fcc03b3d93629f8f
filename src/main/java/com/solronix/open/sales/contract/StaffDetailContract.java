/*
 * Defines the view, presenter and model roles for a staff detail screen. The presenter and model
 * read the requested user from an Intent, and the model fetches the detail and deletes the user as
 * RxJava Observables. The view gets results through onQueriedDetail and onDeleted.
 */
package com.solronix.open.sales.contract;

import android.content.Intent;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.GetJobNumbersRespEntity;
import com.solronix.open.sales.entity.http.resp.GetStaffDetailRespEntity;

import rx.Observable;

/**
 * <p>Title: StaffDetailContract</p>
 * <p>Description:员工详情契约类</p>
 */

public interface StaffDetailContract {

    /**
     * Extra key naming the requested user in the Intent that parseIntent receives.
     */
    String KEY_REQUEST_USER = "key_request_user";

    interface View extends IView<Presenter> {
        void onQueriedDetail(GetStaffDetailRespEntity result);
        void onDeleted();
    }

    interface Presenter extends IPresenter<View,Model> {

        void parseIntent(Intent intent);
        void queryDetail();

        void deleteUser();

        GetJobNumbersRespEntity.UserListBean getUser();
    }

    interface Model extends IModel {

        void parseIntent(Intent intent);

        Observable<GetStaffDetailRespEntity> queryDetail();

        /**
         * Emits whether the deletion succeeded, while the view's onDeleted callback takes no
         * argument.
         */
        Observable<Boolean> deleteUser();

        GetJobNumbersRespEntity.UserListBean getUser();
    }
}
