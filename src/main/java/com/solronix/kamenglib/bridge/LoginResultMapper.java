/*
 * Turns the raw login response into a Boolean stream for flatMap. A null or empty string throws
 * EmptyResponseException at once, and RxJava reports that as an error. Any other string goes to
 * LoginResultSubscriber, which parses it and updates the stored user only when the returned
 * Observable is subscribed.
 */
package com.solronix.kamenglib.bridge;

import android.text.TextUtils;

import com.solronix.kamenglib.error.EmptyResponseException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public final class LoginResultMapper implements Function<String, ObservableSource<Boolean>> {

    public final LoginCountdownBase.LoginRemote loginRemote;

    public LoginResultMapper(LoginCountdownBase.LoginRemote loginRemote) {
        this.loginRemote = loginRemote;
    }

    private ObservableSource<Boolean> toResultObservable(final String json) {
        return Observable.create(new LoginResultSubscriber(this, json));
    }

    @Override
    public ObservableSource<Boolean> apply(final String json) {
        if (TextUtils.isEmpty(json)) {
            throw new EmptyResponseException();
        } else {
            return toResultObservable(json);
        }
    }
}
