/*
 * Exposes the beeper to WebView JavaScript through the accessory manager, and records the device's
 * SP version in the session singleton on construction.
 */
package com.renletro.peripheral;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.pos.sdk.accessory.PosAccessoryManager;
import com.renletro.base.BaseBinder;
import com.renletro.common.SessionHolder;
import com.renletro.log.AppLog;

public class BeeperBinder extends BaseBinder {
    public PosAccessoryManager accessoryManager;

    public BeeperBinder(Context context) {
        AppLog.debug(BeeperBinder.class, "获取BeeperBinder");
        this.context = context;
        accessoryManager = PosAccessoryManager.getDefault();
        SessionHolder.getInstance().spVersion = PosAccessoryManager.getDefault().getSpVersion();
        String test = SessionHolder.getInstance().spVersion;
        AppLog.debug(BeeperBinder.class, "spVersion = " + test);
    }


    /**
     * @param time      模块打开时间
     * @param frequency 模块工作频率
     * @param voice     模块工作音量（仅做参数检查）
     */
    @JavascriptInterface
    public void beep(int time, int frequency, int voice) throws Exception {
        AppLog.debug(BeeperBinder.class, "beep");

        checkParam(time, "time", 0);
        checkParam(frequency, "frequency", 0);
        checkParam(voice, "voice", 0);
        // voice is only checked, never used. setBeep receives true, then frequency, then time,
        // which is the reverse of the order in beep's signature.
        accessoryManager.setBeep(true, frequency, time);
    }
}
