/*
 * Runs a staff member's detail screen: it loads the member's details, deletes the member, and
 * exposes the member record, all through a repository that attachView creates. parseIntent and
 * every other method call that repository, so attachView must come first. A successful delete is
 * posted on RxBus before the view is told.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.hwangjr.rxbus.RxBus;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.StaffDetailContract;
import com.solronix.open.sales.entity.bus.BusEventRefreshMoreEntity;
import com.solronix.open.sales.entity.http.resp.GetJobNumbersRespEntity;
import com.solronix.open.sales.entity.http.resp.GetStaffDetailRespEntity;
import com.solronix.open.sales.model.StaffDetailRepository;

import rx.Observer;
import rx.Subscriber;

/**
 * 员工工号详情
 */

public class StaffDetailPresenter extends AbsPresenter<StaffDetailContract.View, StaffDetailContract.Model> implements StaffDetailContract.Presenter {

    @Override
    public void deleteUser() {
        // The progress bar is hidden on completion or on error, so a false result still clears it
        // but shows nothing else.
        view.showProgressBar(R.string.being_canceled);
        subscriptions.add(model.deleteUser()
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgressBar();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgressBar();
                        if (!handleError(e)) {
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        if (isSuccess) {
                            // The bus event is posted only when the model reports success, so any
                            // subscriber to BusEventRefreshMoreEntity can react.
                            RxBus.get().post(new BusEventRefreshMoreEntity());
                            view.onDeleted();
                        }
                    }
                }));
    }

    @Override
    public void queryDetail() {
        // Unlike deleteUser, this query shows no progress bar and does not consult handleError, so
        // every failure ends in the same toast.
        subscriptions.add(model.queryDetail()
                .subscribe(new Observer<GetStaffDetailRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showToast(R.string.query_fail);
                    }

                    @Override
                    public void onNext(GetStaffDetailRespEntity resp) {
                        // A null response is dropped without any feedback to the user.
                        if (resp != null) {
                            view.onQueriedDetail(resp);
                        }
                    }
                }));
    }

    @Override
    public GetJobNumbersRespEntity.UserListBean getUser() {
        return model.getUser();
    }

    @Override
    public void attachView(StaffDetailContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new StaffDetailRepository();
        model.init(view.getAppContext());
    }

    @Override
    public void parseIntent(Intent intent) {
        // Hands the launching intent to the model, which exists only after attachView.
        model.parseIntent(intent);
    }
}
