/*
 * Receives callbacks from the security service, which PosSecurityManager registers it with, and
 * turns each one into a Message on the manager's mEventHandler. Listener code therefore runs on
 * that handler's looper thread, not on the thread that delivered the callback. Each method uses a
 * what code from 1 to 9 that matches a case in PosSecurityManager$EventHandler.
 */
package com.pos.sdk.security;

import android.os.Bundle;

public class PosSecurityManager$SecurityListener extends IPosSecurityListener$Stub {
    public final PosSecurityManager manager;

    PosSecurityManager$SecurityListener(PosSecurityManager posSecurityManager) {
        this.manager = posSecurityManager;
    }

    /**
     * If the manager has no handler, because no looper existed at construction, the event is
     * dropped with no log.
     */
    public void onError(int i, int i2) {
        PosSecurityManager posSecurityManager = this.manager;
        if (posSecurityManager.mEventHandler != null) {
            posSecurityManager.mEventHandler.sendMessage(this.manager.mEventHandler.obtainMessage(2, i, i2));
        }
    }

    public void onHwSelfCheckRet(int i, int i2) {
        PosSecurityManager posSecurityManager = this.manager;
        if (posSecurityManager.mEventHandler != null) {
            posSecurityManager.mEventHandler.sendMessage(this.manager.mEventHandler.obtainMessage(7, i, i2));
        }
    }

    /**
     * A Message holds one obj, so both arrays go into a Bundle under the keys EventHandler reads
     * back; arg2 is fixed at 0.
     */
    public void onHwSensorTriggered(int i, byte[] bArr, byte[] bArr2) {
        PosSecurityManager posSecurityManager = this.manager;
        if (posSecurityManager.mEventHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("sensorValue", bArr);
            bundle.putByteArray("triggerTime", bArr2);
            this.manager.mEventHandler.sendMessage(this.manager.mEventHandler.obtainMessage(8, i, 0, bundle));
        }
    }

    public void onInfo(int i, int i2) {
        PosSecurityManager posSecurityManager = this.manager;
        if (posSecurityManager.mEventHandler != null) {
            posSecurityManager.mEventHandler.sendMessage(this.manager.mEventHandler.obtainMessage(1, i, i2));
        }
    }

    /**
     * Single-int events put the value in arg1 and 0 in arg2.
     */
    public void onKeyboardInput(int i) {
        PosSecurityManager posSecurityManager = this.manager;
        if (posSecurityManager.mEventHandler != null) {
            posSecurityManager.mEventHandler.sendMessage(this.manager.mEventHandler.obtainMessage(4, i, 0));
        }
    }

    /**
     * The array is posted without a copy, as obj, with the int in arg1; EventHandler casts obj
     * back to byte[].
     */
    public void onKeyboardShow(byte[] bArr, int i) {
        PosSecurityManager posSecurityManager = this.manager;
        if (posSecurityManager.mEventHandler != null) {
            posSecurityManager.mEventHandler.sendMessage(this.manager.mEventHandler.obtainMessage(3, i, 0, bArr));
        }
    }

    public void onPedKeyManageRet(int i) {
        PosSecurityManager posSecurityManager = this.manager;
        if (posSecurityManager.mEventHandler != null) {
            posSecurityManager.mEventHandler.sendMessage(this.manager.mEventHandler.obtainMessage(9, i, 0));
        }
    }

    public void onPedPinBlockRet(int i, byte[] bArr) {
        PosSecurityManager posSecurityManager = this.manager;
        if (posSecurityManager.mEventHandler != null) {
            posSecurityManager.mEventHandler.sendMessage(this.manager.mEventHandler.obtainMessage(5, i, 0, bArr));
        }
    }

    public void onPedVerifyPin(int i, byte[] bArr) {
        PosSecurityManager posSecurityManager = this.manager;
        if (posSecurityManager.mEventHandler != null) {
            posSecurityManager.mEventHandler.sendMessage(this.manager.mEventHandler.obtainMessage(6, i, 0, bArr));
        }
    }
}
