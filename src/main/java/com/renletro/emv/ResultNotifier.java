package com.renletro.emv;

import com.renletro.listener.EmvResultListener;
import com.renletro.log.AppLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResultNotifier {
    public static ResultNotifier instance = null;
    public EmvResultListener listener = null;
    private static final ExecutorService notifyExecutor = Executors.newSingleThreadExecutor();

    /**
     * Static accessor that the dispatch runnable uses to read the listener.
     */
    public static EmvResultListener getListener(ResultNotifier notifier) {
        return notifier.listener;
    }

    public void notify(int type) {
        notify(type, null, null);
    }

    public void notify(int type, Object data) {
        notify(type, data, null);
    }

    // Hands the result to the listener on a background thread; valid types are 0..11
    public void notify(int type, Object data, Object data1) {
        AppLog.info(ResultNotifier.class, "notifyResult:type = " + type);
        // A missing listener or an out-of-range type is only logged, and nothing is delivered.
        if (this.listener == null) {
            AppLog.error(ResultNotifier.class, new Exception("notifyResult 回调监听为空，报错"));
        } else if (type > 11 || type < 0) {
            AppLog.error(ResultNotifier.class, new Exception("notifyResult type错误，报错"));
        } else {
            // Notifications run one at a time on a single background thread, so they reach the
            // listener in the order sent. The listener is read when the task runs, not here.
            notifyExecutor.execute(new ResultNotifier$1(this, type, data, data1));
        }
    }

    public void setListener(EmvResultListener listener) {
        this.listener = listener;
    }

    /**
     * Created on the first call and shared afterwards.
     */
    public static ResultNotifier getInstance() {
        if (instance == null) {
            instance = new ResultNotifier();
        }
        return instance;
    }
}
