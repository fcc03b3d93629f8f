/*
 * Deferred delivery of one EMV result. It captures a type code and up to two payload objects. When
 * run, it fetches the notifier's current listener and calls the callback that matches the type.
 * Types 0 to 11 each map to one callback, and any other type does nothing.
 */
package com.renletro.emv;

import android.content.Intent;
import android.os.RemoteException;

import com.renletro.util.AsciiUtil;

import java.util.List;

public class ResultNotifier$1 implements Runnable {
    public final ResultNotifier notifier;
    /**
     * Selects the callback. data and data1 are cast to whatever that callback expects, so for type
     * 6 data must be a Boolean and data1 an Integer, or run throws ClassCastException.
     */
    public final int type;
    public final Object data;
    public final Object data1;

    public ResultNotifier$1(ResultNotifier resultNotifier, int i, Object obj, Object obj2) {
        this.notifier = resultNotifier;
        this.type = i;
        this.data = obj;
        this.data1 = obj2;
    }

    @Override
    public void run() {
        try {
            switch (this.type) {
                case 0:
                    // AsciiUtil.reset runs before the card-read (type 0), error (type 1) and
                    // transaction-result (type 8) callbacks, and before none of the others.
                    AsciiUtil.reset();
                    ResultNotifier.getListener(this.notifier).onCardRead((Intent) this.data);
                    return;
                case 1:
                    AsciiUtil.reset();
                    ResultNotifier.getListener(this.notifier).onError(((Integer) this.data).intValue(), (Intent) this.data1);
                    return;
                case 2:
                    ResultNotifier.getListener(this.notifier).onWaitCard();
                    return;
                case 3:
                    ResultNotifier.getListener(this.notifier).onSelectApplication((List) this.data);
                    return;
                case 4:
                    ResultNotifier.getListener(this.notifier).onConfirmCardInfo((String) this.data, (String) this.data1);
                    return;
                case 5:
                    ResultNotifier.getListener(this.notifier).onRequestOnline((Intent) this.data);
                    return;
                case 6:
                    ResultNotifier.getListener(this.notifier).onRequestPin(((Boolean) this.data).booleanValue(), ((Integer) this.data1).intValue());
                    return;
                case 7:
                    ResultNotifier.getListener(this.notifier).onCardInfo((Intent) this.data);
                    return;
                case 8:
                    AsciiUtil.reset();
                    ResultNotifier.getListener(this.notifier).onTransactionResult(((Integer) this.data).intValue(), (Intent) this.data1);
                    return;
                case 9:
                    ResultNotifier.getListener(this.notifier).onCancel();
                    return;
                case 10:
                    ResultNotifier.getListener(this.notifier).onReadLog((Intent) this.data);
                    return;
                case 11:
                    ResultNotifier.getListener(this.notifier).onReadEcBalance((Intent) this.data);
                    return;
                default:
                    return;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
