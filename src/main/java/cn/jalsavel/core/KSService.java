/*
 * Polls the server for messages while running. onCreate schedules a runnable after 500 ms, and
 * each run asks KSManager for messages. Only a successful reply schedules the next run, again 500
 * ms later. Setting isStop in onDestroy or onUnbind ends the chain at the next success.
 */
package cn.jalsavel.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.jalsavel.util.KSUtil;

public class KSService extends Service {
    public boolean isStop = false;
    public Handler handler;
    public KSManager ksManager;
    public Runnable thread = new Runnable() {
        @Override
        public void run() {
            ksManager.requestMessage(new RequestMessageCallback() {
                @Override
                public void onSuccess() {
                    // A request that never reports success also stops the chain, since only
                    // onSuccess reschedules.
                    if (!isStop) {
                        handler.postDelayed(thread, 500);
                    }
                }
            });
        }
    };


    private void requestMessage() {
        handler.postDelayed(thread, 500);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        KSUtil.print("===KSService onCreate");
        this.ksManager = KSManager.getInstance(this);
        // 拿到主线程的handler
        this.handler = new Handler();
        this.requestMessage();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.isStop = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KSUtil.print("===KSService onStartCommand handler:" + handler + "  thread:" + thread);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        this.isStop = true;
        return super.onUnbind(intent);
    }

    public interface RequestMessageCallback {
        public void onSuccess();
    }
}
