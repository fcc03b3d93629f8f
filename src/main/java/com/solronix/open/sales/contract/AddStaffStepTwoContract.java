/*
 * Declares the MVP contract for the second staff-adding step. It covers parsing the incoming
 * Intent, a verification-code countdown and the final submit. Presenter calls pass to same-named
 * Model methods that return Observables, and the View hears results through countdown and outcome
 * callbacks.
 */
package com.solronix.open.sales.contract;

import android.content.Intent;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

import rx.Observable;

public interface AddStaffStepTwoContract {
    /**
     * Intent extra keys declared on the contract itself, so the screen that starts this step and
     * the receiver can use the same constants.
     */
    String KEY_NAME = "extra_key_name";
    String KEY_NUMBER = "extra_key_number";
    String KEY_ADDRESS = "extra_key_address";
    String KEY_PERIOD = "extra_key_period";

    interface View extends IView<Presenter> {
        /**
         * Started, tick and finished callbacks bracket the countdown, so the view can disable and
         * re-enable the code button around it.
         */
        void onCountDownStarted();

        void onCountDown(long second);

        void onCountDownFinished();

        void onAddSucceed(String message);

        void onFailed(String message);
    }

    interface Presenter extends IPresenter<View, Model> {
        void parseIntent(Intent intent);

        boolean isCodeButtonEnabled();

        void requestCode(String phone);

        boolean canSubmit();

        /**
         * Only the code and phone are passed; isCodeButtonEnabled and canSubmit are plain queries the
         * view can call first.
         */
        void addStaff(String code, String phone);
    }

    interface Model extends IModel {
        void parseIntent(Intent intent);

        /**
         * Emits Long ticks, which is the type View.onCountDown(long) receives.
         */
        Observable<Long> countDown();

        Observable<Boolean> requestCode(String phone);

        Observable<Boolean> addStaff(String code, String phone);
    }
}
