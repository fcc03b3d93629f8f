/*
 * Receives WeChat payment callbacks and forwards only the result code to RxBus subscribers. Unlike
 * the login callback activity, it sets a layout and stays open after handling an intent, and it
 * finishes only once onResp has posted the result.
 */
package com.jalrarel.ytsk.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.hwangjr.rxbus.RxBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.bus.BusEventWXPayEntryEntity;

/**
 * 微信支付后的回调Activity
 *
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    public IWXAPI mWxapi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wxpay_entry);
        // Created once here; onNewIntent reuses this object, so it depends on onCreate having run.
        mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mWxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mWxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        RxBus.get().post(new BusEventWXPayEntryEntity(resp.errCode));//发送总线订阅事件，处理微信支付结果
        // Finishing here, after posting, is the only place the activity closes, so a delivered
        // intent that never yields a response leaves it open.
        this.finish();
    }
}
