/*
 * Declares the MVP contract for the launch screen: Presenter.checkLoginState reads the Model's
 * Boolean login state and sends the View to either the login view or the home view.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

import rx.Observable;

public interface LaunchContract {
    interface View extends IView<Presenter> {
        void goLoginView();
        void goHomeView();
    }

    interface Presenter extends IPresenter<View, Model> {
        void checkLoginState();
    }

    interface Model extends IModel {
        Observable<Boolean> queryLoginState();
    }
}
