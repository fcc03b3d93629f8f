/*
 * Receives WeChat login callbacks. Each time the activity starts or gets a new intent, the WeChat
 * API object parses that intent and calls back onResp, which publishes the result on RxBus. The
 * activity finishes right after handing off each intent, so it never stays on screen.
 */
package com.jalrarel.ytsk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.hwangjr.rxbus.RxBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solronix.open.sales.entity.bus.BusEventWXLoginEntity;

/**
 * 微信登陆回调类
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI wxApi;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created once here and reused by onNewIntent, so onNewIntent depends on
        // onCreate having run first.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // launched the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The error code, and for a login response its auth code, go out to RxBus subscribers.
        RxBus.get().post(new BusEventWXLoginEntity(baseResp.errCode, baseResp instanceof SendAuth.Resp ? ((SendAuth.Resp)baseResp).code : null));
        finish();
    }
}
