/*
 * Picks the first screen at launch. attachView creates a LaunchRepository and initializes it with
 * the view's app context. checkLoginState then subscribes to the model's login-state query and
 * navigates on the boolean it emits. attachView must run first, because model is only assigned
 * there.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.LaunchContract;
import com.solronix.open.sales.model.LaunchRepository;

import rx.Subscriber;

public class LaunchPresenter extends AbsPresenter<LaunchContract.View,LaunchContract.Model> implements LaunchContract.Presenter {

    @Override
    public void checkLoginState() {
        subscriptions.add(model.queryLoginState()
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Even on error the user is sent to login, so a failed query still leaves
                        // the launch screen.
                        handleError(e);
                        view.goLoginView();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean){
                            view.goHomeView();
                        }else {
                            view.goLoginView();
                        }
                    }
                }));
    }


    @Override
    public void attachView(LaunchContract.View view, @Nullable Bundle savedInstanceState) {
        // The base call comes first because the lines after it read this.view.
        super.attachView(view,savedInstanceState);
        model = new LaunchRepository();
        model.init(this.view.getAppContext());
    }

}
