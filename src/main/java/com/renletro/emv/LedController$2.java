/*
 * Runnable that switches LED 112 off through the shared PosAccessoryManager when it runs.
 */
package com.renletro.emv;

import com.pos.sdk.accessory.PosAccessoryManager;

public class LedController$2 implements Runnable {
    public final LedController controller;

    public LedController$2(LedController ledController) {
        this.controller = ledController;
    }

    @Override
    public void run() {
        PosAccessoryManager.getDefault().setLed(112, false);
    }
}
