/*
 * Turns the server's spread authority response into a three-state Byte, so callers such as
 * ShareRepository need not inspect the response. The mapping keeps HttpRepository's scheduling.
 */
package com.solronix.open.sales.model;

import android.text.TextUtils;

import com.solronix.open.sales.entity.http.resp.GetSpreadAuthorityRespEntity;

import rx.Observable;
import rx.functions.Func1;

public class ShareControlModelDelegate {
    /**
     * 获取传播权限状态
     * @return -1为未知状态(状态未获取到) 1为可以传播   0为不可传播
     */
    public static Observable<Byte> getSpreadAuthority() {
        return HttpRepository.getInstance().getSpreadAuthority().map(new Func1<GetSpreadAuthorityRespEntity, Byte>() {
            @Override
            public Byte call(GetSpreadAuthorityRespEntity getSpreadAuthorityRespEntity) {
                if(getSpreadAuthorityRespEntity == null) {
                    return -1;
                }
                // Only the exact string "1" maps to 1; a null flag, "0" or any other value gives
                // 0.
                if(TextUtils.equals(getSpreadAuthorityRespEntity.getAllowSpreadFlag(), "1")) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }
}
