/*
 * Runs the first step of adding staff: it sends the staff name, ID number and two image paths to
 * the model for review while a progress bar is shown. The view hears of success only from a true
 * result, and of an audit failure only through an HttpErrorResultException, whose message is
 * passed on.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.AddStaffStepOneContract;
import com.solronix.open.sales.model.AddStaffStepOneRepository;
import com.solronix.open.sales.throwable.HttpErrorResultException;

import rx.Subscriber;
import rx.Subscription;

/**
 * 添加员工第一步
 */

public class AddStaffStepOnePresenter extends AbsPresenter<AddStaffStepOneContract.View, AddStaffStepOneContract.Model> implements AddStaffStepOneContract.Presenter {

    @Override
    public void attachView(AddStaffStepOneContract.View view, @Nullable Bundle bundle) {
        super.attachView(view, bundle);
        model = new AddStaffStepOneRepository();
        model.init(view.getAppContext());
    }

    @Override
    public void addStaff(String staffName, String idCard, String frontPath, String hindPath) {
        view.showProgressBar("证件信息审核中，请耐心等待…");
        Subscription sub = model.addStaff(staffName, idCard, frontPath, hindPath)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgressBar();
                        // Errors of any other type only hide the progress bar, with no message for
                        // the user.
                        if (e instanceof HttpErrorResultException) {
                            view.onAuditFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.hideProgressBar();
                        // A false result hides the bar and triggers no callback.
                        if (aBoolean) {
                            view.onAddSucceed();
                        }
                    }
                });
        subscriptions.add(sub);
    }
}
