package com.solronix.kamenglib.contract;

import android.content.Context;
import android.content.Intent;

import com.solronix.kamenglib.contract.CountdownContract.CountdownModel;
import com.solronix.kamenglib.contract.CountdownContract.CountdownPresenter;
import com.solronix.kamenglib.contract.CountdownContract.CountdownView;
import com.solronix.kamenglib.nav.ActivityRouter;

import io.reactivex.Observable;

/**
 * Password entry built on the countdown contract.
 */
public final class PasswordContract {

    public static final String SAVED_STATE_KEY_PWD_METHOD = "saved_state_key_pwd_method";

    public static final String EXTRA_KEY_LAST_PHONE = "extra_key_last_phone";

    /**
     * 257 is 0x101, the same value as WebContract.REQUEST_CAMERA and
     * Constants.RequestCodes.REQUEST_FIRST.
     */
    public static final int REQUEST_CODE = 257;

    public static Intent createIntent(Context context, String lastPhone) {
        Intent intent = ActivityRouter.intentFor(context, PasswordView.class);
        // A null lastPhone is stored as a null String extra, and the reader gets null.
        intent.putExtra(EXTRA_KEY_LAST_PHONE, lastPhone);
        return intent;
    }

    public interface PasswordView extends CountdownView<PasswordPresenter> {

        void setPhone(String phone);

        void clearInput();

        boolean isPasswordVisible();
    }

    public interface PasswordPresenter extends CountdownPresenter<PasswordView, PasswordModel> {

        void onForgotPassword();

        void onSubmit();
    }

    public interface PasswordModel extends CountdownModel {

        Observable<String> loadPhone();

        Observable<Boolean> verifyPassword(String password);

        Observable<String> loadPasswordHint();
    }

}
