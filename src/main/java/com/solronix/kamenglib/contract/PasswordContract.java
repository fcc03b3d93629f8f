/*
 * MVP contract for a phone login screen built on the countdown contract, with an Intent that opens
 * it holding the last phone number. The model supplies the account, a login by auth code that
 * emits a Boolean, and the home page URL, each as an Observable. The view fills in the phone field
 * and tells whether password mode is on.
 */
package com.solronix.kamenglib.contract;

import android.content.Context;
import android.content.Intent;

import com.solronix.kamenglib.contract.CountdownContract.CountdownModel;
import com.solronix.kamenglib.contract.CountdownContract.CountdownPresenter;
import com.solronix.kamenglib.contract.CountdownContract.CountdownView;
import com.solronix.kamenglib.nav.ActivityRouter;

import io.reactivex.Observable;

public final class PasswordContract {

    public static final String SAVED_STATE_KEY_PWD_METHOD = "saved_state_key_pwd_method";

    public static final String EXTRA_KEY_LAST_PHONE = "extra_key_last_phone";

    /**
     * 257 is 0x101, the same value as Constants.RequestCodes.REQUEST_FIRST and
     * WebContract.REQUEST_CAMERA.
     */
    public static final int REQUEST_CODE = 257;

    /**
     * lastPhone is stored as a String extra under EXTRA_KEY_LAST_PHONE. A null is stored too, and
     * reads back as null.
     */
    public static Intent createIntent(Context context, String lastPhone) {
        Intent intent = ActivityRouter.intentFor(context, PasswordView.class);
        intent.putExtra(EXTRA_KEY_LAST_PHONE, lastPhone);
        return intent;
    }

    public interface PasswordView extends CountdownView<PasswordPresenter> {

        void fillPhone(String phone);

        /**
         * After a login: goes on to the SDK's home page.
         */
        void onAutoCheck();

        boolean isPwdMethod();
    }

    public interface PasswordPresenter extends CountdownPresenter<PasswordView, PasswordModel> {

        void loadAccount();

        /**
         * Opens the SDK's home page.
         */
        void resetCountdown();
    }

    public interface PasswordModel extends CountdownModel {

        Observable<String> getAccount();

        Observable<Boolean> login(String authCode);

        Observable<String> getHomePageUrl();
    }

}
