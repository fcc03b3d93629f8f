/*
 * Receives accessory-service callbacks on the Binder side and turns each one into a Message for
 * the manager's mEventHandler, so EventListener code runs on that handler's looper instead of the
 * Binder thread. When the manager has no handler, events are dropped.
 */
package com.pos.sdk.accessory;

import android.os.Message;

public class PosAccessoryManager$AccessoryListener
        extends IPosAccessoryListener$Stub
{
    public final PosAccessoryManager manager;

    PosAccessoryManager$AccessoryListener(PosAccessoryManager accessoryManager) {
        manager = accessoryManager;
    }

    /**
     * Both ints travel unchanged in the Message's arg1 and arg2 fields.
     */
    public void onError(int arg1, int arg2) {
        if (manager.mEventHandler != null)
        {
            Message msg = manager.mEventHandler.obtainMessage(PosAccessoryManager.ACCESSORY_MSG_ONERROR, arg1, arg2);
            manager.mEventHandler.sendMessage(msg);
        }
    }

    public void onInfo(int arg1, int arg2)
    {
        if (manager.mEventHandler != null)
        {
            Message msg = manager.mEventHandler.obtainMessage(PosAccessoryManager.ACCESSORY_MSG_ONINFO, arg1, arg2);
            manager.mEventHandler.sendMessage(msg);
        }
    }

    public void onTransmitRawCmdRet(byte[] arg1)
    {
        if (manager.mEventHandler != null)
        {
            // The byte array rides in msg.obj, and the handler casts it back to byte[].
            Message msg = manager.mEventHandler.obtainMessage(PosAccessoryManager.ACCESSORY_MSG_ONTRANSMIT_RAW_CMD_RET, arg1);
            manager.mEventHandler.sendMessage(msg);
        }
    }
}
