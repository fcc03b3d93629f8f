/*
 * Read-only view of transaction settings carried as Intent extras, where each getter supplies a
 * default when its extra is absent.
 */
package com.renletro.intent;

import android.content.Intent;

import com.renletro.log.AppLog;

public class TransactionParams extends IntentParams {
    public TransactionParams() {
        super(new Intent());
    }

    public TransactionParams(Intent intent) {
        super(intent);
    }

    public long getAmount() {
        try {
            // Bundle returns the default 0 when the extra is missing or stored as a long. A long
            // amount of 150 reads 0 here and then 150 from getLongExtra. An int 0 also falls
            // through and yields 0.
            int i = this.intent.getIntExtra("amount", 0);
            return i == 0 ? this.intent.getLongExtra("amount", 0) : i;
        } catch (Exception e) {
            return this.intent.getLongExtra("amount", 0);
        }
    }

    public int getTimeout() {
        return this.intent.getIntExtra("timeout", 60);
    }

    public boolean isSupportEC() {
        return this.intent.getBooleanExtra("isSupportEC", false);
    }

    public boolean isSupportQ() {
        return this.intent.getBooleanExtra("isSupportQ", true);
    }

    public boolean isUseMagStripe() {
        // The default 7 sets bits 1, 2 and 4, enabling all three card interfaces. A use_device of
        // 6, for example, turns off only the magnetic stripe.
        int flag = this.intent.getIntExtra("use_device", 7);
        AppLog.debug(TransactionParams.class, "flag = " + flag);
        return (flag & 1) > 0;
    }

    public boolean isUseIcCard() {
        int flag = this.intent.getIntExtra("use_device", 7);
        AppLog.debug(TransactionParams.class, "flag = " + flag);
        return (flag & 2) > 0;
    }

    public boolean isUseContactless() {
        int flag = this.intent.getIntExtra("use_device", 7);
        AppLog.debug(TransactionParams.class, "flag = " + flag);
        return (flag & 4) > 0;
    }

    public boolean isEmvLoadSpec() {
        return this.intent.getBooleanExtra("ifEMV_LOAD_SPEC", false);
    }

    public boolean isEmvLoadUnspec() {
        return this.intent.getBooleanExtra("ifEMV_LOAD_UNSPEC", false);
    }
}
