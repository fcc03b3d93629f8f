/*
 * MVP contract for a phone screen. The presenter has send, next-step and login actions, the view
 * has a success callback, and the model has two methods that each emit a UserSession as an
 * Observable.
 */
package com.solronix.kamenglib.contract;

import com.solronix.kamenglib.entity.UserSession;
import com.solronix.kamenglib.bridge.HomeView;
import com.solronix.kamenglib.presenter.ExtendedPresenter;
import com.solronix.kamenglib.view.ActivityView;

import io.reactivex.Observable;

public final class PhoneContract {

    public interface PhoneView extends ActivityView<PhonePresenter> {

        void onSuccess();
    }

    public interface PhonePresenter extends ExtendedPresenter<PhoneView, PhoneModel> {

        void onSend();

        void onNextStep();

        void onLogin();
    }

    public interface PhoneModel extends HomeView {

        Observable<UserSession> loadProfile();

        /**
         * The session, like HomeView's loadProfile.
         */
        Observable<UserSession> loadSession();
    }

}
