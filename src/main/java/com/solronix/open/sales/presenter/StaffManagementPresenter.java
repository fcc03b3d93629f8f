/*
 * Manages the list of staff job numbers: loadData fetches the list and passes it to the view,
 * deleteStaff removes one entry and reloads the list, and the other methods read the count and
 * limit from the model. Errors go through handleError first. If it does not handle them, server
 * errors that carry a code go to confirmAction or a dialog. attachView creates the model that
 * every method relies on.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.StaffManagementContract;
import com.solronix.open.sales.entity.bus.BusEventRefreshMoreEntity;
import com.solronix.open.sales.entity.view.JobNumbersItemEntity;
import com.solronix.open.sales.model.StaffManagementRepository;
import com.solronix.open.sales.throwable.HttpErrorResultException;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class StaffManagementPresenter extends AbsPresenter<StaffManagementContract.View, StaffManagementContract.Model> implements StaffManagementContract.Presenter {

    @Override
    public void attachView(StaffManagementContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new StaffManagementRepository();
        model.init(view.getAppContext());
    }

    @Override
    public int getJobNumberCount() {
        return model.getJobNumberCount();
    }

    @Override
    public void loadData() {
        // The progress bar is hidden in onNext or onError, not in onCompleted.
        view.showProgressBar(R.string.is_loading);
        subscriptions.add(model.queryJobNumbers().subscribe(new Subscriber<List<JobNumbersItemEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                view.hideProgressBar();
                if (!handleError(throwable)) {
                    // Only HttpErrorResultException carries a server code; any other unhandled
                    // error gets a plain toast.
                    if (throwable instanceof HttpErrorResultException) {
                        HttpErrorResultException exception = (HttpErrorResultException) throwable;
                        // Code "608" shows its message in a dialog, passing 2, instead of going
                        // through confirmAction.
                        if (TextUtils.equals(exception.getCode(), "608")) {
                            view.showDialog(exception.getMessage(), 2);
                        } else {
                            confirmAction(exception.getCode(), exception.getMessage(), true);
                        }
                    } else {
                        view.showToast(R.string.request_fail);
                    }
                }
            }

            @Override
            public void onNext(List<JobNumbersItemEntity> itemEntityList) {
                view.hideProgressBar();
                view.refreshData(itemEntityList);
            }
        }));
    }

    @Override
    public void deleteStaff(String uuid, final int position) {
        view.showProgressBar(R.string.deleteing_staff_number);
        Subscription s = model.deleteStaff(uuid)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgressBar();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgressBar();
                        if (!handleError(e)) {
                            if (e instanceof HttpErrorResultException) {
                                HttpErrorResultException exception = (HttpErrorResultException) e;
                                // Every server-coded failure goes to confirmAction; code "614"
                                // also calls loadData to refetch the list.
                                confirmAction(exception.getCode(), e.getMessage(), true);
                                if (TextUtils.equals("614", exception.getCode())) {
                                    loadData();
                                }
                            } else {
                                view.showToast(R.string.delete_fail);
                            }
                        }
                    }

                    @Override
                    public void onNext(Boolean resp) {
                        // On true, the bus event and onDeleteSucceed(position) come first, then
                        // loadData refetches the whole list and adds another subscription. On
                        // false, onCompleted only hides the progress bar.
                        if (resp) {
                            RxBus.get().post(new BusEventRefreshMoreEntity());
                            view.onDeleteSucceed(position);
                            loadData();
                        }
                    }
                });
        // The subscription is stored only after subscribe returns, by which time the request has
        // already started.
        subscriptions.add(s);
    }
    @Override
    public boolean isLimitReached(){
        return model.isLimitReached();
    }
}
