/*
 * Runs on the looper chosen by PosAccessoryManager and passes each queued accessory event to every
 * registered EventListener. The Message's what code selects the callback. Arguments come from arg1
 * and arg2, or from obj for raw command results. The manager's shared mListeners list is locked
 * for the whole dispatch, so registerListener and unregisterListener calls from other threads wait
 * until every listener has been called.
 */
package com.pos.sdk.accessory;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pos.sdk.PosLog;

import java.util.ArrayList;

public class PosAccessoryManager$EventHandler
        extends Handler
{
    public final PosAccessoryManager manager;

    /**
     * Handed to each listener as the source manager. PosAccessoryManager's constructor passes the
     * same instance here as for manager.
     */
    public PosAccessoryManager mAccessoryManager;

    public PosAccessoryManager$EventHandler(PosAccessoryManager manager, PosAccessoryManager accessoryManager, Looper looper) {
        super(looper);
        this.manager = manager;
        this.mAccessoryManager = accessoryManager;
    }

    public void handleMessage(Message msg)
    {
        // Codes other than the three below match no case and are ignored.
        switch (msg.what)
        {
            case PosAccessoryManager.ACCESSORY_MSG_ONINFO:
                // Locking the list for the whole loop stops other threads from adding or removing
                // listeners while it is being iterated.
                synchronized (manager.mListeners)
                {
                    for (PosAccessoryManager$EventListener listener : (ArrayList<PosAccessoryManager$EventListener>) manager.mListeners) {
                        // Each listener call sits in its own try, so an exception from one
                        // listener is logged and the remaining listeners still get the event.
                        try
                        {
                            if (PosAccessoryManager.DEBUG) {
                                PosLog.d("PosAccessoryManager", "onInfo listener= " + listener + ", msg.arg1= " + msg.arg1 + ", msg.arg2=" + msg.arg2);
                            }
                            listener.onInfo(mAccessoryManager, msg.arg1, msg.arg2);
                        }
                        catch (Exception e)
                        {
                            PosLog.e("PosAccessoryManager", "Listener for onInfo failed", e);
                        }
                    }
                }
                break;
            case PosAccessoryManager.ACCESSORY_MSG_ONERROR:
                synchronized (manager.mListeners)
                {
                    for (PosAccessoryManager$EventListener listener : (ArrayList<PosAccessoryManager$EventListener>) manager.mListeners) {
                        try
                        {
                            if (PosAccessoryManager.DEBUG) {
                                PosLog.d("PosAccessoryManager", "onError listener= " + listener + ", msg.arg1= " + msg.arg1 + ", msg.arg2=" + msg.arg2);
                            }
                            listener.onError(mAccessoryManager, msg.arg1, msg.arg2);
                        }
                        catch (Exception e)
                        {
                            PosLog.e("PosAccessoryManager", "Listener for onError failed", e);
                        }
                    }
                }
                break;
            // msg.obj holds the byte array that AccessoryListener.onTransmitRawCmdRet put into the
            // Message.
            case PosAccessoryManager.ACCESSORY_MSG_ONTRANSMIT_RAW_CMD_RET:
                synchronized (manager.mListeners)
                {
                    for (PosAccessoryManager$EventListener listener : (ArrayList<PosAccessoryManager$EventListener>) manager.mListeners) {
                        try
                        {
                            if (PosAccessoryManager.DEBUG) {
                                PosLog.d("PosAccessoryManager", "onTransmitRawCmdRet listener= " + listener);
                            }
                            listener.onTransmitRawCmdRet(mAccessoryManager, (byte[])msg.obj);
                        }
                        catch (Exception e)
                        {
                            PosLog.e("PosAccessoryManager", "Listener for onTransmitRawCmdRet failed", e);
                        }
                    }
                }
                break;
        }
    }
}
