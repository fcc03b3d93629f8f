/*
 * Runs contactless card searches off the calling thread and reports each outcome to one registered
 * ICallbackOnCard. searchCard records the timeout and callback, starts a new executor, runs SDK
 * init unless isinitDevice is set, then starts a reader search. That search's result reaches
 * mPiccReaderCallback, which wraps an identity card in an NFcB, or passes null, to callBackNFcB. A
 * separate monitor loop polls the reader until a poll returns 2, then starts a search with the
 * stored timeout and the same callback. release clears the callback and the monitor flag and stops
 * the reader.
 */
package com.nordemex.sdk.nfc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pos.device.SDKException;
import com.pos.device.SDKManager;
import com.pos.device.SDKManagerCallback;
import com.pos.device.picc.IdentityCard;
import com.pos.device.picc.PiccReader;
import com.pos.device.picc.PiccReaderCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CardManager {
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built object.
     */
    public static volatile CardManager instance = null;
    /**
     * Loop flag of the monitor; volatile because the monitor thread reads it while release, the
     * reader callback and the runnable's constructor write it.
     */
    public volatile boolean isRuning;
    public ICallbackOnCard caller;
    /**
     * Timeout of the latest searchCard, reused by the monitor's follow-up search; it is 0 before
     * any searchCard.
     */
    public int mTimeout;
    public ExecutorService mExecutorService;
    public ExecutorService mCardMonitorThread;
    public PiccReader mPiccReader;
    public volatile boolean isinitDevice;
    public final Object nfcLock = new Object();

    public CardManager() {
    }

    /**
     * The unlocked check skips the class lock once the instance exists; the check inside the lock
     * stops two racing threads from each creating one.
     */
    public static CardManager getInstance() {
        if (instance == null) {
            synchronized (CardManager.class) {
                if (instance == null) {
                    instance = new CardManager();
                }
            }
        }

        return instance;
    }

    public PiccReaderCallback mPiccReaderCallback = new PiccReaderCallback() {
        @Override
        public void onSearchResult(int ret, int cardType) {
            Logutils.d("ret: " + ret + ",cardType:" + cardType);
            // card type 7 is read as an identity card
            if (ret == 0 && cardType == 7) {
                IdentityCard card = IdentityCard.getInstance();
                callBackNFcB(new NFcB(card));
            } else {
                // Any nonzero ret or other card type reports null, so the caller still learns that
                // the search ended.
                callBackNFcB(null);
            }
        }
    };


    final void callBackNFcB(NFcB b) {
        if (caller != null) {
            caller.result(b);
        }
    }


    final void init(final Context context, final CountDownLatch latch) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("magcard", true);
        bundle.putBoolean("icc", true);
        bundle.putBoolean("beeper", true);
        SDKManager.init(context.getApplicationContext(), bundle, new SDKManagerCallback() {
            @Override
            public void onFinish() {
                // Set before countDown so a thread released by the latch sees the flag as true.
                isinitDevice = true;
                Logutils.d("onFinish  Thread name: " + Thread.currentThread().getName());
                latch.countDown();
            }
        });
    }

    /**
     * The runnable's constructor sets isRuning on this thread, so a second call made while the
     * loop runs starts nothing.
     */
    public void StartCardMonitorThread() {
        if (!isRuning) {
            mCardMonitorThread = Executors.newCachedThreadPool();
            mCardMonitorThread.execute(new CardMonitorRunnable(this,true));
        }
    }


    public void closePiccReader() {
    }

    public void searchCard(final Context context,
                           final int timeout, final ICallbackOnCard caller) {
        if (caller == null) {
            return;
        }
        if (context == null) {
            return;
        }
        mTimeout = timeout;
        this.caller = caller;
        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }
        mExecutorService = Executors.newCachedThreadPool();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // If the 2000 ms wait ends before the finish callback, the flag stays false and
                // the next searchCard runs init again; the search below starts either way, and an
                // interrupt is only logged.
                if (!isinitDevice) {
                    String name = Thread.currentThread().getName();
                    Logutils.d("start init  Thread name: " + name);
                    final CountDownLatch latch = new CountDownLatch(1);
                    init(context, latch);
                    try {
                        latch.await(2000, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Logutils.d(" init over Thread name: " + name);

                }
                closePiccReader();
                // A fresh handle is fetched each time because release may have set the field to
                // null.
                mPiccReader = PiccReader.getInstance();
                Logutils.d("startSearchCard");
                mPiccReader.startSearchCard(timeout, new byte[]{2}, mPiccReaderCallback);
            }
        });
    }


    // Polls the reader until a search reports result 2, then starts a regular card search.
    public static class CardMonitorRunnable implements Runnable {

        private final CardManager manager;

        public CardMonitorRunnable(CardManager manager, boolean isRuning) {
            this.manager = manager;
            manager.isRuning = isRuning;
        }

        @Override
        public void run() {
            // Each pass starts a search with timeout 100 and waits at most 200 ms for its callback
            // before the next pass.
            while (manager.isRuning) {
                final CountDownLatch latch = new CountDownLatch(1);
                manager.mPiccReader = PiccReader.getInstance();
                manager.mPiccReader
                        .startSearchCard(100, new byte[]{2}, new PiccReaderCallback() {
                            @Override
                            public void onSearchResult(int result, int cardtype) {
                                Logutils.d("StartCardMonitorThread  i:" + result);
                                if (2 == result) {
                                    Executors.newCachedThreadPool().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            manager.closePiccReader();
                                            manager.mPiccReader = PiccReader.getInstance();
                                            manager.mPiccReader.startSearchCard
                                                    (manager.mTimeout, new byte[]{2},
                                                            manager.mPiccReaderCallback);
                                        }
                                    });
                                    // Clearing the flag ends the loop after this pass's latch
                                    // wait.
                                    manager.isRuning = false;
                                }
                                // Counted down for every result, not just 2, so a pass ends as
                                // soon as the reader answers.
                                latch.countDown();
                            }
                        });
                try {
                    latch.await(200, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void release() {
        caller = null;
        if (isRuning) {
            isRuning = false;
        }
        if (mPiccReader != null) {
            // stopSearchCard runs before release; an SDKException is only logged and the field is
            // nulled anyway, so the next search fetches a new handle.
            try {
                mPiccReader.stopSearchCard();
                mPiccReader.release();
            } catch (SDKException e) {
                e.printStackTrace();
            }
            mPiccReader = null;
        }
    }

}
