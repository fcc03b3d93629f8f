/*
 * Starts EMV card detection and holds the static state that EmvEventListener reads back: the
 * session, UI holder, LED controller, EMV core manager, the eventHandled flag and the single
 * listener instance. getInstance must run first, because comService is only assigned there and the
 * static getters return null until then. startEmvDetect resets the core, registers the listener,
 * builds the device mask and starts detection. Events then arrive in the listener, which calls
 * back into dealWithPiccEvent for contactless cards.
 */
package com.renletro.emv;

import android.content.Intent;

import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.renletro.common.EmvParams;
import com.renletro.common.HexUtil;
import com.renletro.common.SessionHolder;
import com.renletro.intent.ActivateResult;
import com.renletro.intent.IntentParams;
import com.renletro.log.AppLog;

/**
 * 卡片检测和 EMV 核心处理
 */
public class EmvService {
    public static EmvService instance;
    public static SessionHolder comService;
    public static UiHolder deviceConfig = UiHolder.getInstance();
    public static LedController terminalConfig = LedController.getInstance();
    public String state = "";
    public static PosEmvCoreManager emvCoreManager;
    public EmvParams cardInfo = null;
    /**
     * Set by EmvEventListener.onCardDetected so that only its first card event is acted on.
     */
    public static boolean eventHandled = false;
    /**
     * There is one shared instance, so the register and unregister calls in both classes act on
     * the same listener.
     */
    public static PosEmvCoreManager.EventListener eventListener = new EmvEventListener();

    /**
     * Creates the instance lazily on the first call, binds comService to the session singleton and
     * initialises the LED controller with it. Later calls only return the existing instance.
     */
    public static EmvService getInstance() {
        if (instance == null) {
            AppLog.debug(EmvService.class, "实例化comService");
            comService = SessionHolder.getInstance();
            instance = new EmvService();

            terminalConfig.init(comService);
            AppLog.debug(EmvService.class, "获取comService");
        }
        AppLog.debug(EmvService.class, "初始化comService完成");
        return instance;
    }

    public static SessionHolder getComService() {
        return comService;
    }

    public static PosEmvCoreManager.EventListener getEventListener() {
        return eventListener;
    }

    public static UiHolder getDeviceConfig() {
        return deviceConfig;
    }

    public static PosEmvCoreManager getEmvCoreManager() {
        return emvCoreManager;
    }

    /***
     * 检测IC，Magnetic，RF卡，终端支持什么类型的卡，就监听什么类型卡
     * @return EmvDevDetect 的返回值
     */
    public int startEmvDetect() {
        int nRet = 0;
        int timeoutMs = 0;
        int nDevModel = 0;

        AppLog.debug(EmvService.class, "SendMagCardInitCmd>>>");

        // releaseEmvCore nulls the field, so every call fetches the default manager afresh before
        // registering the listener.
        releaseEmvCore();
        if (emvCoreManager == null) {
            emvCoreManager = PosEmvCoreManager.getDefault();
        }

        AppLog.debug(EmvService.class, "registerListener");
        PosEmvCoreManager.getDefault().registerListener(eventListener);

        AppLog.debug(EmvService.class, "进入设备检测----寻卡");

        // 设备标志：2 磁条卡，1 IC卡，4 非接卡
        if (getComService().txn.getDevMode().isMagCardUsed()) {
            AppLog.debug(EmvService.class, "isMagCardUsed");
            // The bits combine by OR; with magnetic and IC enabled the mask is 2 | 1 = 3.
            nDevModel |= 2;
            AppLog.debug(EmvService.class, "DevMode = " + nDevModel);
        }

        if (getComService().txn.getDevMode().isIcCardUsed()) {
            AppLog.debug(EmvService.class, "isICCardUsed");
            nDevModel |= 1;
            AppLog.debug(EmvService.class, "DevMode = " + nDevModel);
        }

        if (getComService().txn.getDevMode().isRfCardUsed()) {
            AppLog.debug(EmvService.class, "isRFCardUsed");
            nDevModel |= 4;
            AppLog.debug(EmvService.class, "DevMode = " + nDevModel);
        }

        AppLog.debug(EmvService.class, "DevMode = " + nDevModel);

        // When no card kind is enabled, all three are sought: 2 | 1 | 4 = 7.
        if (nDevModel == 0) {
            nDevModel = 2 | 1 | 4;
        }

        // 仅在以下状态下检测非接卡
        if (SessionHolder.getInstance().txn.getState() != 258
                && SessionHolder.getInstance().txn.getState() != 259
                && SessionHolder.getInstance().txn.getState() != 260
                && SessionHolder.getInstance().txn.getState() != 278
                && SessionHolder.getInstance().txn.getState() != 280
                && SessionHolder.getInstance().txn.getState() != 281
                && SessionHolder.getInstance().txn.getState() != 282) {
            // Clears the contactless bit when the transaction state is outside the listed set; for
            // example, 7 & ~4 = 3 leaves magnetic and IC.
            nDevModel = nDevModel & (~4);
        }


        emvCoreManager.EmvEnvInit();
        // With qPBOC disabled, the first two bytes of the terminal transaction attributes are
        // overwritten with fixed values and written back. The array read must hold at least two
        // bytes.
        if (!getComService().txn.isQpbocEnabled()) {
            byte[] ttaData = emvCoreManager.QPbocGetTerminalTransAttr();
            ttaData[0] = 54;
            ttaData[1] = (byte) 128;
            emvCoreManager.QPbocSetTerminalTransAttr(ttaData);
        }

        String test = emvCoreManager.EmvGetTermInfo().toString();
        AppLog.debug(EmvService.class, "EmvGetTermInfo = " + test);


        test = HexUtil.toHexString(emvCoreManager.QPbocGetTerminalTransAttr(),
                emvCoreManager.QPbocGetTerminalTransAttr().length);
        AppLog.debug(EmvService.class, "QPbocGetTerminalTransAttr = " + test);


        // timeoutSec is in seconds but EmvDevDetect takes milliseconds; for example, 60 becomes
        // 60000.
        timeoutMs = SessionHolder.getInstance().timeoutSec * 1000;
        nRet = emvCoreManager.EmvDevDetect(nDevModel, timeoutMs);
        AppLog.debug(EmvService.class, "EmvDevDetect() >>>> ret :" + nRet);
        // On a non-zero return the listener is removed here, so a failed start leaves none
        // registered; the code is returned to the caller.
        if (nRet != 0) {
            PosEmvCoreManager.getDefault().unregisterListener(eventListener);
        }

        return nRet;
    }

    /**
     * 停止内核
     */
    public void releaseEmvCore() {
        // A second call does nothing, because the field is nulled after release.
        if (emvCoreManager != null) {
            emvCoreManager.EmvDevRelease();
            emvCoreManager = null;
        }
    }

    /**
     * Chooses the path by txn.getState(), not by the transState field the listener just set.
     * States 259, 260, 282 and 272 take the simple path, which reports the LED controller status.
     * A status of 0 gives an ActivateResult with notify code 5; any other status gives a failure
     * with code 143 carrying the status as err_code.
     */
    public static void dealWithPiccEvent() {
        AppLog.debug(EmvService.class, "dealWithPiccEvent");

        if (getComService().txn.getState() == 259
                || getComService().txn.getState() == 260
                || getComService().txn.getState() == 282
                || getComService().txn.getState() == 272) {

            /** 走简易流程 **/
            AppLog.debug(EmvService.class, "走简易流程");
            int res = terminalConfig.getStatus();
            if (res == 0) {
                Intent rfu_activate_rf_result = new Intent();
                IntentParams out = new ActivateResult(rfu_activate_rf_result);
                ResultNotifier.getInstance().notify(5, out.getIntent());
            } else {
                Intent data = new Intent();
                data.putExtra("state", "activate_rf_card");
                data.putExtra("code", 143);
                data.putExtra("err_code", res);
                ResultNotifier.getInstance().notify(0, data);
            }
        } else {
            /** 不走简易流程 **/
            AppLog.debug(EmvService.class, "不走简易流程");

            // A null transaction code is replaced with "0", so process always receives a string
            // before finish runs.
            if (getComService().txn.getCode() == null) {
                getComService().txn.setCode("0");
            }

            terminalConfig.process(getComService().txn.getCode());

            terminalConfig.finish();
        }
    }

}
