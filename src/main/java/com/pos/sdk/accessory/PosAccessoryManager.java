/*
 * Client-side facade for a system accessory service reached by name through ServiceManager,
 * covering LEDs, beeper, date and time, version strings, raw and I2C commands, RF registers and
 * logs. Every call looks the service up again and forwards its arguments unchanged. On
 * RemoteException it prints the stack trace and returns null, -1 or nothing. Events flow the other
 * way: one AccessoryListener is registered with the service when the first EventListener is added
 * and unregistered when the list empties. It posts Messages to mEventHandler, which delivers them
 * to mListeners. A single shared instance is created when the class loads.
 */
package com.pos.sdk.accessory;

import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.pos.sdk.PosConstants;
import com.pos.sdk.PosLog;
import com.pos.sdk.servicemanager.PosServiceManager;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.PosUtils;

import java.util.ArrayList;

public class PosAccessoryManager
{
    public static final String TAG = "PosAccessoryManager";

    public static final boolean DEBUG = PosConstants.DEBUG;

    /**
     * Built during class initialization, so the constructor uses the looper of whichever thread
     * first touches this class, or the main looper if that thread has none.
     */
    public static PosAccessoryManager mInstance = new PosAccessoryManager();

    public PosAccessoryManager$EventHandler mEventHandler;

    public PosAccessoryManager$AccessoryListener mAccessoryListener;

    /**
     * Raw list of EventListener objects. The list itself is also the monitor held by
     * registerListener, unregisterListener and the handler's dispatch loop.
     */
    public ArrayList mListeners;

    public static final int ACCESSORY_MSG_ONINFO = 1;
    public static final int ACCESSORY_MSG_ONERROR = 2;
    public static final int ACCESSORY_MSG_ONTRANSMIT_RAW_CMD_RET = 3;

    public static final int RF_REGISTER_TYPE_A = 0x3D;
    public static final int RF_REGISTER_TYPE_B = 0x3E;
    public static final int RF_REGISTER_ADDR = 0x27;

    /**
     * Each LED constant is a single distinct bit: 0x10, 0x20, 0x40 and 0x80.
     */
    public static final int LED_BLUE = 0x10;
    public static final int LED_GREEN = 0x20;
    public static final int LED_YELLOW = 0x40;
    public static final int LED_RED = 0x80;

    public static final int VERSION_TYPE_SP = 1;
    public static final int VERSION_TYPE_MP = 2;
    public static final int VERSION_TYPE_AP = 3;
    public static final int VERSION_TYPE_HW = 4;
    public static final int VERSION_TYPE_SDK = 5;
    public static final int VERSION_TYPE_PSN = 6;
    public static final int VERSION_TYPE_DSN = 7;
    public static final int VERSION_TYPE_DSN2 = 8;
    public static final int VERSION_TYPE_KERNEL = 9;
    public static final int VERSION_TYPE_FLASHID = 16;
    public static final int VERSION_TYPE_CUSTOMER_NAME = 17;
    public static final int VERSION_TYPE_CUSTOMER_SUBNAME = 18;

    public static PosAccessoryManager getDefault() {
        return mInstance;
    }

    private IPosAccessoryService getService() {
        // Looked up on every call instead of being cached, so each call uses whatever binder the
        // ServiceManager currently holds under this name.
        IBinder b = ServiceManager.getService("com.pos.service.accessory");
        return IPosAccessoryService$Stub.asInterface(b);
    }

    public PosAccessoryManager() {
        mListeners = new ArrayList();
        Looper looper;
        // Prefers the constructing thread's looper so events arrive on that thread, and falls back
        // to the main looper. With neither, mEventHandler stays null and AccessoryListener drops
        // every event.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new PosAccessoryManager$EventHandler(this, this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new PosAccessoryManager$EventHandler(this, this, looper);
        } else {
            mEventHandler = null;
        }
        // One AccessoryListener per manager, so the service sees a single callback object however
        // many EventListeners are added.
        mAccessoryListener = new PosAccessoryManager$AccessoryListener(this);
        PosUtils.checkVersion(TAG);
    }

    public void setLedFlash(int led, int times, int period) {
        try {
            getService().setLedFlash(led, times, period);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setLed(int led, boolean flag) {
        try {
            getService().setLed(led, flag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unregisterListener(PosAccessoryManager$EventListener listener) {
        if (DEBUG) {
            PosLog.d(TAG, "unregisterListener listener= " + listener);
        }
        synchronized (mListeners) {
            // remove does nothing for a listener that is not in the list. The service is
            // unregistered whenever the list is empty afterwards, including when it was already
            // empty.
            mListeners.remove(listener);
            if (mListeners.size() == 0) {
                try {
                    getService().unregisterListener(mAccessoryListener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void registerListener(PosAccessoryManager$EventListener listener) {
        synchronized (mListeners) {
            if (DEBUG) {
                PosLog.d(TAG, "registerListener listener= " + listener);
            }
            // Null and duplicate listeners are ignored entirely, with no service call.
            if (listener != null && !mListeners.contains(listener)) {
                // Without multi-user callback support only the latest listener is kept
                if (!PosServiceManager.getDefault().isSupportMultiUsersCallback()) {
                    mListeners.clear();
                }
                mListeners.add(listener);
                // Service registration happens when the list reaches size 1. After the clear()
                // above, adding a listener also leaves size 1, so the same AccessoryListener is
                // passed to the service's registerListener again.
                if (mListeners.size() == 1) {
                    try {
                        getService().registerListener(mAccessoryListener);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns the service's raw bytes unchanged, or null after a RemoteException, so callers must
     * check for null.
     */
    public byte[] getDateTime() {
        try {
            return getService().getDateTime();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setDateTime(byte[] dateAndTime) {
        try {
            getService().setDateTime(dateAndTime);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public String getVersion(int type) {
        try {
            return getService().getVersion(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getApVersion() {
        try {
            return getService().getApVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getSpVersion() {
        try {
            return getService().getSpVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getSdkVersion() {
        try {
            return getService().getSdkVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Result codes come from the service. A RemoteException also yields -1, so this method's
     * caller cannot tell the two apart.
     */
    public int transmitRawCmd(boolean wait, byte[] inputInfo, PosByteArray retInfo) {
        try {
            return getService().transmitRawCmd(wait, inputInfo, retInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same pattern as transmitRawCmd: the service's result, or -1 on RemoteException.
     */
    public int switchI2CInteractive(byte[] cmd, PosByteArray dataRet) {
        try {
            return getService().switchI2CInteractive(cmd, dataRet);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getAttackedLogs(byte[] type, PosByteArray dataRet) {
        try {
            return getService().getAttackedLogs(type, dataRet);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void setRFRegister(int rfType, int addr, int value) {
        try {
            getService().setRFRegister(rfType, addr, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getRFRegister(byte[] rfType, PosByteArray addrAndValue) {
        try {
            return getService().getRFRegister(rfType, addrAndValue);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns -1 on RemoteException, whatever register value the service would have reported.
     */
    public int getRFRegisterValue(int rfType, int addr) {
        try {
            return getService().getRFRegisterValue(rfType, addr);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void setBeep(boolean active, int onMS, int offMS) {
        try {
            getService().setBeep(active, onMS, offMS);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
