/*
 * Holds one staff member passed in by Intent and runs the detail query and the deletion for that
 * member's user id through HttpRepository. parseIntent must run first, because both requests read
 * user without a null check. No scheduler is applied here.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solronix.open.sales.contract.StaffDetailContract;
import com.solronix.open.sales.entity.http.resp.GetJobNumbersRespEntity;
import com.solronix.open.sales.entity.http.resp.GetStaffDetailRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;
import rx.functions.Func1;

public class StaffDetailRepository implements StaffDetailContract.Model {
    public GetJobNumbersRespEntity.UserListBean user;

    @Override
    public void init(Context context) {

    }

    @Override
    public void parseIntent(Intent intent) {
        // Null when the "key_request_user" extra is missing.
        user = intent.getParcelableExtra("key_request_user");
    }

    @Override
    public GetJobNumbersRespEntity.UserListBean getUser() {
        return user;
    }

    @Override
    public Observable<GetStaffDetailRespEntity> queryDetail() {
        return HttpRepository.getInstance().getStaffDetail(user.getUserId());
    }

    @Override
    public Observable<Boolean> deleteUser() {
        return HttpRepository.getInstance().deleteStaff(user.getUserId()).map(new Func1<HttpRespEntity, Boolean>() {
            @Override
            public Boolean call(HttpRespEntity httpRespEntity) {
                // TextUtils.equals keeps a null code from throwing; only "200" gives true.
                return httpRespEntity != null && TextUtils.equals(httpRespEntity.getCode(), "200");
            }
        });
    }

    @Override
    public void destroy() {
    }
}
