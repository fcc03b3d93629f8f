/*
 * Login model: requestCode and login pass straight to the HttpRepository singleton, and isLoggedIn
 * asks CommDbSource. dbSource is shared state: savePhone sets it, saveUser writes through it and
 * destroy clears it. init must run first so savePhone has a context.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.LoginContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.LoginRespEntity;

import rx.Observable;

public class LoginRepository implements LoginContract.Model {
    public Context context;
    public CommDbSource dbSource;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public Observable<HttpRespEntity> requestCode(String phone) {
        return HttpRepository.getInstance().requestLoginCode(phone);
    }

    @Override
    public Observable<HttpRespEntity<LoginRespEntity>> login(String phone, String code) {
        return HttpRepository.getInstance().login(phone, code);
    }

    @Override
    public boolean isLoggedIn() {
        // Reads CommDbSource's static readiness, not this object's dbSource, so it works before
        // savePhone.
        return CommDbSource.isUserReady();
    }

    /**
     * Opens the user database of the logged-in id (<id>_data.db), so saveUser must come after.
     */
    @Override
    public void savePhone(String phone) {
        // Uses the context from init; phone selects which user database is opened.
        dbSource = CommDbSource.getInstance(context, phone);
    }

    @Override
    public void saveUser(UserEntity entity) {
        dbSource.saveUser(entity);
    }

    @Override
    public void destroy() {
        // Both fields are cleared, so saveUser needs a fresh init and savePhone after this.
        dbSource = null;
        context = null;
    }
}
