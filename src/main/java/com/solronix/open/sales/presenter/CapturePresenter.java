/*
 * Holds the capture screen's type, read from the launching Intent's "type" byte extra.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.CaptureContract;

public class CapturePresenter extends AbsPresenter<CaptureContract.View,CaptureContract.Model> implements CaptureContract.Presenter {

    /**
     * Stays 0 until parseIntent runs.
     */
    public byte type = 0x00;

    @Override
    public void parseIntent(Intent data) {
        // An Intent without this extra also yields 0.
        type = data.getByteExtra("type", (byte) 0);
    }

    @Override
    public byte getType() {
        return type;
    }
}
