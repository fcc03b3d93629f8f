package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.SetPSWContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

/**
 * dbSource stays null if CommDbSource could not be obtained. getPhone dereferences dbSource and
 * its stored user directly, so it needs a successful init and a saved user.
 */
public class SetPSWRepository implements SetPSWContract.Model {
    public CommDbSource dbSource;

    @Override
    public void init(Context context) {
        try {
            dbSource = CommDbSource.getInstance(context);
        } catch (IllegalArgumentException ignore) {
            dbSource = null;
        }
    }

    @Override
    public String getPhone() {
        return dbSource.getUser().getPhone();
    }

    @Override
    public void destroy() {

    }

    /**
     * HTTP results are returned unchanged, and scheduling is left to HttpRepository and the
     * caller.
     */
    @Override
    public Observable<HttpRespEntity> requestCode() {
        return HttpRepository.getInstance().sendPasswordCode();
    }

    @Override
    public Observable<HttpRespEntity> setPassword(String code, String password) {
        return HttpRepository.getInstance().setPassword(code, password);
    }
}
