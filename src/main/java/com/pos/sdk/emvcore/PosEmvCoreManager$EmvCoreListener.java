/*
 * Takes the onInfo, onError and onCardDetected calls that the EMV core service makes on this
 * binder stub. It reposts each one, with its int arguments, as a Message to the manager's
 * mEventHandler, so listeners run on that handler's thread and not on a binder thread.
 */
package com.pos.sdk.emvcore;

/**
 * Forwards service callbacks to the manager's event handler thread.
 */
public class PosEmvCoreManager$EmvCoreListener extends IPosEmvCoreListener.Stub {
        public final PosEmvCoreManager manager;

        PosEmvCoreManager$EmvCoreListener(PosEmvCoreManager manager) {
            super();
            this.manager = manager;
        }

        @Override
        public void onInfo(int info, int item) {
            // mEventHandler is null when the manager found no Looper, and then the event is
            // dropped.
            if (this.manager.mEventHandler != null) {
                this.manager.mEventHandler.sendMessage(this.manager.mEventHandler.obtainMessage(PosEmvCoreManager.EMVCORE_MSG_ONINFO, info, item));
            }

        }

        @Override
        public void onError(int error, int extra) {
            if (this.manager.mEventHandler != null) {
                this.manager.mEventHandler.sendMessage(this.manager.mEventHandler.obtainMessage(PosEmvCoreManager.EMVCORE_MSG_ONERROR, error, extra));
            }

        }

        @Override
        public void onCardDetected(int cardType) {
            if (this.manager.mEventHandler != null) {
                this.manager.mEventHandler.sendMessage(this.manager.mEventHandler.obtainMessage(PosEmvCoreManager.EMVCORE_MSG_DETECTED, cardType, 0));
            }

        }
    }
