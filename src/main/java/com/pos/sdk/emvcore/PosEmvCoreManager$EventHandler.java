/*
 * Runs on the Looper chosen by PosEmvCoreManager and turns each Message posted by EmvCoreListener
 * into calls on the registered PosEmvCoreManager$EventListener objects. The what field picks the
 * callback, and arg1 and arg2 carry the values the service sent. The listener list belongs to the
 * manager and is shared with registerListener and unregisterListener, which lock the same list
 * object.
 */
package com.pos.sdk.emvcore;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pos.sdk.PosLog;

import java.util.ArrayList;
import java.util.Iterator;

public class PosEmvCoreManager$EventHandler extends Handler {
        /**
         * PosEmvCoreManager passes itself for both arguments, so these two fields hold the same
         * instance. The manager field supplies the listener list, and mEmvCoreManager is the
         * object handed to each callback.
         */
        public PosEmvCoreManager mEmvCoreManager;
        public final PosEmvCoreManager manager;

        public PosEmvCoreManager$EventHandler(PosEmvCoreManager manager, PosEmvCoreManager emvCoreManager, Looper looper) {
            super(looper);
            this.manager = manager;
            this.mEmvCoreManager = emvCoreManager;
        }

        @Override
        public void handleMessage(Message msg) {
            // A what value other than the three EMVCORE_MSG ids matches no case, so the message is
            // ignored.
            switch (msg.what) {
                case PosEmvCoreManager.EMVCORE_MSG_ONINFO: {
                    // The list lock is held for the whole dispatch, so registerListener and
                    // unregisterListener on other threads wait until every listener returns.
                    // The loop walks a copy of the list, so a listener that registers or
                    // unregisters from inside its callback does not disturb the iteration.
                    synchronized(this.manager.mListeners) {
                        Iterator iterator = new ArrayList(this.manager.mListeners).iterator();
                        while (iterator.hasNext()) {
                            PosEmvCoreManager$EventListener listener = (PosEmvCoreManager$EventListener) iterator.next();
                            // Each call is wrapped on its own, so an Exception from one listener
                            // is logged and the rest still get the event. An Error is not caught
                            // and ends the dispatch.
                            try {
                                if(PosEmvCoreManager.DEBUG) PosLog.d(PosEmvCoreManager.TAG, "onInfo listener= "+listener);
                                listener.onInfo(this.mEmvCoreManager, msg.arg1, msg.arg2);
                            }catch (Exception e) {
                                PosLog.e(PosEmvCoreManager.TAG, "Listener for onInfo failed", e);
                            }
                        }
                    }
                    break;
                }
                case PosEmvCoreManager.EMVCORE_MSG_ONERROR: {
                    // Java monitors are reentrant, so a listener that calls registerListener or
                    // unregisterListener from this callback on the handler thread takes the lock
                    // again without blocking.
                    synchronized (this.manager.mListeners) {
                        Iterator iterator = new ArrayList(this.manager.mListeners).iterator();
                        while (iterator.hasNext()) {
                            PosEmvCoreManager$EventListener listener = (PosEmvCoreManager$EventListener) iterator.next();
                            try {
                                if(PosEmvCoreManager.DEBUG) PosLog.d(PosEmvCoreManager.TAG, "onError listener= "+listener);
                                listener.onError(this.mEmvCoreManager, msg.arg1, msg.arg2);
                            }catch (Exception e) {
                                PosLog.e(PosEmvCoreManager.TAG, "Listener for onError failed", e);
                            }
                        }
                    }
                    break;
                }
                case PosEmvCoreManager.EMVCORE_MSG_DETECTED: {
                    synchronized (this.manager.mListeners) {
                        Iterator iterator = new ArrayList(this.manager.mListeners).iterator();
                        while (iterator.hasNext()) {
                            PosEmvCoreManager$EventListener listener = (PosEmvCoreManager$EventListener) iterator.next();
                            try {
                                if(PosEmvCoreManager.DEBUG) PosLog.d(PosEmvCoreManager.TAG, "onCardDetected listener= "+listener);
                                // Only arg1, the card type, is passed on, because EmvCoreListener
                                // always fills arg2 with 0 for this message.
                                listener.onCardDetected(this.mEmvCoreManager, msg.arg1);
                            }catch (Exception e) {
                                PosLog.e(PosEmvCoreManager.TAG, "Listener for onCardDetected failed", e);
                            }
                        }
                    }
                    break;
                }

            }
        }
    }
