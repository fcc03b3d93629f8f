package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.ShareNumberLibContract;
import com.solronix.open.sales.entity.http.resp.LoginRespEntity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 分享号库
 */

public class ShareNumberLibRepository
        implements ShareNumberLibContract.Model {

    @Override
    public Observable<LoginRespEntity> loadLoginInfo() {
        // The result is delivered on the main thread so the presenter's subscriber can update the
        // view directly. Which thread runs the request is left to getUserInfo.
        return HttpRepository.getInstance().getUserInfo()
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void destroy() {

    }
}
