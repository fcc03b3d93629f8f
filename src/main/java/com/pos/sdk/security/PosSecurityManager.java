/*
 * Client for the security service registered under the name com.pos.service.security. One
 * process-wide instance forwards each public call, with the same name and arguments, to that
 * service and fans service events out to app listeners. At construction it picks a looper, builds
 * mEventHandler and a SecurityListener, and registers that listener with the service. Events then
 * flow from the service to SecurityListener, then to mEventHandler, then to each
 * PosSecurityManager$EventListener in mListeners. Apps get the instance from getDefault and add
 * listeners with registerListener. A RemoteException never reaches the caller; each wrapper prints
 * it and returns a fixed fallback.
 */
package com.pos.sdk.security;

import android.os.Binder;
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

public class PosSecurityManager {
    /**
     * Copied from PosConstants.DEBUG when the class loads; EventHandler and the registration
     * methods read it to decide whether to build debug log lines.
     */
    public static final boolean DEBUG = PosConstants.DEBUG;
    public static final String TAG = "PosSecurityManager";

    /**
     * Combinable bit masks: the five single-bit values are 1, 2, 4, 8 and 16, so MAG | ICC is 3
     * and the five together are 31, while ALL sets all eight low bits (255).
     */
    public static final int HW_SELF_CHECK_MASK_ALL = 255;

    public static final int HW_SELF_CHECK_MASK_FLASH = 8;

    public static final int HW_SELF_CHECK_MASK_ICC = 2;

    public static final int HW_SELF_CHECK_MASK_KEY = 16;

    public static final int HW_SELF_CHECK_MASK_MAG = 1;

    public static final int HW_SELF_CHECK_MASK_PICC = 4;

    public static final int PED_CALC_DES_MODE_CBC_DEC = 2;

    public static final int PED_CALC_DES_MODE_CBC_ENC = 3;

    public static final int PED_CALC_DES_MODE_ECB_DEC = 0;

    public static final int PED_CALC_DES_MODE_ECB_ENC = 1;

    public static final int PED_KEY_MANAGE_CMD_ADMIN_A_KEY = 129;

    public static final int PED_KEY_MANAGE_CMD_ADMIN_A_KEY_NEW = 133;

    public static final int PED_KEY_MANAGE_CMD_ADMIN_B_KEY = 130;

    public static final int PED_KEY_MANAGE_CMD_ADMIN_B_KEY_NEW = 134;

    public static final int PED_KEY_MANAGE_CMD_KEEP_STATE = 131;

    public static final int PED_KEY_MANAGE_CMD_UNLOCK_TERMINAL_KEY = 128;

    public static final int PED_KEY_MANAGE_CMD_UNLOCK_TERMINAL_KEY_NEW = 132;

    public static final int PED_KEY_MANAGE_ERROR_CHANGE_PASSWD = 65183;

    public static final int PED_KEY_MANAGE_ERROR_PASSWD = 65184;

    public static final int PED_KEY_MANAGE_ERROR_TRY_PASSWD_EXCEED = 65182;

    /**
     * Each DUKPT format value without _KSN_INC is its _KSN_INC counterpart plus 32, for example
     * ISO9564_0 is 32 against 0 and HKEPS is 35 against 3. The TPK formats reuse 0 to 3, so a
     * format value alone does not tell the TPK and _KSN_INC sets apart.
     */
    public static final int PED_PINBLOCK_DUKPT_FMT_HKEPS = 35;

    public static final int PED_PINBLOCK_DUKPT_FMT_HKEPS_KSN_INC = 3;

    public static final int PED_PINBLOCK_DUKPT_FMT_ISO9564_0 = 32;

    public static final int PED_PINBLOCK_DUKPT_FMT_ISO9564_0_KSN_INC = 0;

    public static final int PED_PINBLOCK_DUKPT_FMT_ISO9564_1 = 33;

    public static final int PED_PINBLOCK_DUKPT_FMT_ISO9564_1_KSN_INC = 1;

    public static final int PED_PINBLOCK_DUKPT_FMT_ISO9564_2 = 34;

    public static final int PED_PINBLOCK_DUKPT_FMT_ISO9564_2_KSN_INC = 2;

    public static final int PED_PINBLOCK_FETCH_MODE_DUKPT = 2;

    public static final int PED_PINBLOCK_FETCH_MODE_TPK = 1;

    public static final int PED_PINBLOCK_KEYBOARD_INPUT = 81;

    public static final int PED_PINBLOCK_KEYBOARD_SHOW = 85;

    public static final int PED_PINBLOCK_RET_TYPE_DEFAULT = 131;

    public static final int PED_PINBLOCK_RET_TYPE_PSAM = 146;

    public static final int PED_PINBLOCK_TPK_FMT_HKEPS = 3;

    public static final int PED_PINBLOCK_TPK_FMT_ISO9564_0 = 0;

    public static final int PED_PINBLOCK_TPK_FMT_ISO9564_1 = 1;

    public static final int PED_PINBLOCK_TPK_FMT_ISO9564_2 = 2;

    public static final int PED_TAK = 4;

    public static final int PED_TDK = 5;

    public static final int PED_TEK = 6;

    public static final int PED_TLK = 1;

    public static final int PED_TMK = 2;

    public static final int PED_TPK = 3;

    public static final int PED_TTK = 9;

    public static final int PED_VERIFY_PIN_TYPE_CIPHER = 135;

    public static final int PED_VERIFY_PIN_TYPE_PLAIN = 134;

    public static final int PED_WRITE_KEY_RESULT_ERROR_CHECK = 3;

    public static final int PED_WRITE_KEY_RESULT_ERROR_EMPTY = 1;

    public static final int PED_WRITE_KEY_RESULT_ERROR_WRITE = 2;

    public static final int PED_WRITE_KEY_RESULT_OK = 0;

    public static final int PED_WRITE_KEY_TYPE_SN = 1;

    public static final int PED_WRITE_KEY_TYPE_WK = 2;

    /**
     * These nine codes are the Message.what values that SecurityListener posts and EventHandler
     * switches on. Those classes use the literal numbers, so changing a constant here does not
     * change them.
     */
    public static final int SECURITY_MSG_ONERROR = 2;

    public static final int SECURITY_MSG_ONHW_SELFCHECK_RET = 7;

    public static final int SECURITY_MSG_ONHW_SENSOR_TRIGGERED = 8;

    public static final int SECURITY_MSG_ONINFO = 1;

    public static final int SECURITY_MSG_ONKEYBOARD_INPUT = 4;

    public static final int SECURITY_MSG_ONKEYBOARD_SHOW = 3;

    public static final int SECURITY_MSG_ONPED_KEY_MANAGE = 9;

    public static final int SECURITY_MSG_ONPED_PINBLOCK_RET = 5;

    public static final int SECURITY_MSG_ONPED_VERIFY_PIN = 6;

    public static final int SP_STATUS_LOCK = 2;

    public static final int SP_STATUS_OK = 0;

    public static final int SP_STATUS_TRIGGERED = 1;

    /**
     * The only negative status value; the other three run from 0 to 2.
     */
    public static final int SP_STATUS_UNKNOW = -1;

    /**
     * Created when the class initializes. The looper captured in the constructor is therefore that
     * of whichever thread first touches PosSecurityManager, and the first service registration
     * also happens then.
     */
    public static PosSecurityManager mInstance = new PosSecurityManager();

    /**
     * Raw list of PosSecurityManager$EventListener that also serves as the lock for registration,
     * removal and each EventHandler dispatch round.
     */
    public ArrayList mListeners = new ArrayList();

    /**
     * Null when the constructing thread has no looper and getMainLooper returns null;
     * SecurityListener then drops every event.
     */
    public PosSecurityManager$EventHandler mEventHandler;

    /**
     * One Binder token per manager, passed to PedCancelPinBlock, PedGetPinBlock,
     * PedGetPsamPinBlock, both PIN verify calls, SysHwSelfCheck and SysSetAppServiceState. Through
     * the singleton, all these calls from one process carry the same token.
     */
    public IBinder mICallBack;

    /**
     * Receiver of service callbacks; registered with the service here in the constructor and again
     * by registerListener.
     */
    public PosSecurityManager$SecurityListener mSecurityListener;

    public PosSecurityManager() {
        // Deliver callbacks on the creating thread's looper, falling back to the main looper
        Looper myLooper = Looper.myLooper();
        if (myLooper != null) {
            this.mEventHandler = new PosSecurityManager$EventHandler(this, this, myLooper);
        } else {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                this.mEventHandler = new PosSecurityManager$EventHandler(this, this, mainLooper);
            } else {
                this.mEventHandler = null;
            }
        }
        this.mICallBack = new Binder();
        this.mSecurityListener = new PosSecurityManager$SecurityListener(this);
        // A RemoteException from this first registration is only printed and the manager is still
        // built. registerListener registers again when the first app listener is added.
        try {
            getService().registerListener(this.mSecurityListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        PosUtils.checkVersion(TAG);
    }

    public static PosSecurityManager getDefault() {
        return mInstance;
    }

    /**
     * There is no caching: each call looks the service up by name again, so every wrapper works on
     * whatever that name resolves to at that moment.
     */
    private IPosSecurityService getService() {
        return IPosSecurityService$Stub.asInterface(ServiceManager.getService("com.pos.service.security"));
    }

    /**
     * Like every int wrapper below, this returns the service's own result, or prints the trace and
     * returns -1 on RemoteException. A caller therefore cannot tell a remote failure from a
     * service that itself returns -1.
     */
    public int GmGetInfo(byte[] bArr, PosByteArray posByteArray) {
        try {
            return getService().GmGetInfo(bArr, posByteArray);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * String-returning wrappers fall back to null instead of -1.
     */
    public String GmGetVersion() {
        try {
            return getService().GmGetVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int GmSM2Decrypt(byte[] bArr, byte[] bArr2, PosByteArray posByteArray) {
        try {
            return getService().GmSM2Decrypt(bArr, bArr2, posByteArray);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int GmSM2Digest(byte[] bArr, byte[] bArr2, byte[] bArr3, PosByteArray posByteArray) {
        try {
            return getService().GmSM2Digest(bArr, bArr2, bArr3, posByteArray);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int GmSM2Encrypt(byte[] bArr, byte[] bArr2, PosByteArray posByteArray) {
        try {
            return getService().GmSM2Encrypt(bArr, bArr2, posByteArray);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int GmSM2Sign(byte[] bArr, byte[] bArr2, PosByteArray posByteArray) {
        try {
            return getService().GmSM2Sign(bArr, bArr2, posByteArray);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int GmSM2Verify(byte[] bArr, byte[] bArr2, byte[] bArr3) {
        try {
            return getService().GmSM2Verify(bArr, bArr2, bArr3);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int GmSM3Digest(byte[] bArr, PosByteArray posByteArray) {
        try {
            return getService().GmSM3Digest(bArr, posByteArray);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int GmTransmitData(byte[] bArr, PosByteArray posByteArray) {
        try {
            return getService().GmTransmitData(bArr, posByteArray);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedCalDes(int i, int i2, byte[] bArr, PosByteArray posByteArray) {
        try {
            return getService().PedCalDes(i, i2, bArr, posByteArray);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Passes mICallBack, the same token that PedGetPinBlock and PedGetPsamPinBlock send.
     */
    public int PedCancelPinBlock() {
        try {
            return getService().PedCancelPinBlock(this.mICallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedDeleteKeyEntry(String str) {
        try {
            return getService().PedDeleteKeyEntry(str);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedDukptDes(int i, int i2, byte[] bArr, int i3, byte[] bArr2, PosByteArray posByteArray, PosByteArray posByteArray2) {
        try {
            return getService().PedDukptDes(i, i2, bArr, i3, bArr2, posByteArray, posByteArray2);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedDukptIncreaseKsn(int i) {
        try {
            return getService().PedDukptIncreaseKsn(i);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedErase() {
        try {
            return getService().PedErase();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedGetDukptKsn(int i, PosByteArray posByteArray) {
        try {
            return getService().PedGetDukptKsn(i, posByteArray);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedGetKcv(int i, int i2, PedKcvInfo pedKcvInfo, PosByteArray posByteArray) {
        try {
            return getService().PedGetKcv(i, i2, pedKcvInfo, posByteArray);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedGetKeyEntry(String str, PosByteArray posByteArray) {
        try {
            return getService().PedGetKeyEntry(str, posByteArray);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns 0 on RemoteException, which reads the same as a size of 0 reported by the service.
     */
    public long PedGetKeyEntrySize(String str) {
        try {
            return getService().PedGetKeyEntrySize(str);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int PedGetMac(int i, int i2, byte[] bArr, PosByteArray posByteArray) {
        try {
            return getService().PedGetMac(i, i2, bArr, posByteArray);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedGetMacDukpt(int i, int i2, byte[] bArr, PosByteArray posByteArray, PosByteArray posByteArray2) {
        try {
            return getService().PedGetMacDukpt(i, i2, bArr, posByteArray, posByteArray2);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The int returned covers only this call; listener events from the service come separately,
     * through SecurityListener and mEventHandler.
     */
    public int PedGetPinBlock(int i, int i2, int i3, int i4, byte[] bArr, String str) {
        try {
            return getService().PedGetPinBlock(i, i2, i3, i4, bArr, str, this.mICallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedGetPsamPinBlock(int i, int i2, int i3, byte[] bArr, String str, byte[] bArr2) {
        try {
            return getService().PedGetPsamPinBlock(i, i2, i3, bArr, str, bArr2, this.mICallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedGetRandom(int i, PosByteArray posByteArray) {
        try {
            return getService().PedGetRandom(i, posByteArray);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedGetWriteKeyResult(int i) {
        try {
            return getService().PedGetWriteKeyResult(i);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedKeyManage(int i) {
        try {
            return getService().PedKeyManage(i);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns null on RemoteException, so callers need a null check before reading the array.
     */
    public String[] PedListKeyEntry(String str) {
        try {
            return getService().PedListKeyEntry(str);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int PedRsaRecover(int i, byte[] bArr, PosByteArray posByteArray) {
        try {
            return getService().PedRsaRecover(i, bArr, posByteArray);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedSetIntervalTime(int i, int i2) {
        try {
            return getService().PedSetIntervalTime(i, i2);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedSetKeyEntry(String str, byte[] bArr) {
        try {
            return getService().PedSetKeyEntry(str, bArr);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedSetKeyLayout(byte[] bArr, int i) {
        try {
            return getService().PedSetKeyLayout(bArr, i);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedSetKeyTag(byte[] bArr) {
        try {
            return getService().PedSetKeyTag(bArr);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Void wrappers print a RemoteException and return normally, so the caller gets no sign that
     * the call failed.
     */
    public void PedSetWriteKeyResult(int i, int i2) {
        try {
            getService().PedSetWriteKeyResult(i, i2);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int PedVerifyCipherPin(int i, int i2, int i3, String str, PedRsaPinKey pedRsaPinKey) {
        try {
            return getService().PedVerifyCipherPin(i, i2, i3, str, pedRsaPinKey, this.mICallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedVerifyPlainPin(int i, int i2, int i3, String str) {
        try {
            return getService().PedVerifyPlainPin(i, i2, i3, str, this.mICallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedWriteKey(PedKeyInfo pedKeyInfo, PedKcvInfo pedKcvInfo) {
        try {
            return getService().PedWriteKey(pedKeyInfo, pedKcvInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedWriteKeyVar(int i, int i2, byte[] bArr) {
        try {
            return getService().PedWriteKeyVar(i, i2, bArr);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedWriteRsaKey(int i, byte[] bArr, byte[] bArr2) {
        try {
            return getService().PedWriteRsaKey(i, bArr, bArr2);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int PedWriteTIK(int i, int i2, int i3, byte[] bArr, byte[] bArr2, PedKcvInfo pedKcvInfo) {
        try {
            return getService().PedWriteTIK(i, i2, i3, bArr, bArr2, pedKcvInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int SysActSecurityFun(byte[] bArr, PosByteArray posByteArray) {
        try {
            return getService().SysActSecurityFun(bArr, posByteArray);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns false on RemoteException, the same as a service answer of false.
     */
    public boolean SysGetAppServiceState() {
        try {
            return getService().SysGetAppServiceState();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int SysGetWriteKeyResult() {
        try {
            return getService().SysGetWriteKeyResult();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The caller's mask is passed unchanged with mICallBack. For example, HW_SELF_CHECK_MASK_MAG |
     * HW_SELF_CHECK_MASK_ICC sends 3.
     */
    public int SysHwSelfCheck(int i) {
        try {
            return getService().SysHwSelfCheck(i, this.mICallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int SysRemoteUnlockReq(int i, PosByteArray posByteArray) {
        try {
            return getService().SysRemoteUnlockReq(i, posByteArray);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int SysRemoteUnlockRsp(int i, byte[] bArr) {
        try {
            return getService().SysRemoteUnlockRsp(i, bArr);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int SysSensorCheck(byte[] bArr, PosByteArray posByteArray) {
        try {
            return getService().SysSensorCheck(bArr, posByteArray);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The flag is sent together with mICallBack.
     */
    public void SysSetAppServiceState(boolean z) {
        try {
            getService().SysSetAppServiceState(z, this.mICallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void SysSetWriteKeyResult(int i) {
        try {
            getService().SysSetWriteKeyResult(i);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null and already-present listeners are ignored. When the service manager does not report
     * multi-user callback support, the list is cleared first, so adding B after A leaves only B.
     * Whenever the list then holds exactly one listener, SecurityListener is registered with the
     * service again. That happens on the first add and on every add after a clear.
     */
    public void registerListener(PosSecurityManager$EventListener eventListener) {
        synchronized (this.mListeners) {
            if (DEBUG) {
                PosLog.d(TAG, "registerListener listener= " + eventListener);
            }
            if (eventListener != null) {
                if (!this.mListeners.contains(eventListener)) {
                    // Without multi-user callback support only the latest listener is kept
                    if (!PosServiceManager.getDefault().isSupportMultiUsersCallback()) {
                        this.mListeners.clear();
                    }
                    this.mListeners.add(eventListener);
                    if (this.mListeners.size() == 1) {
                        try {
                            getService().registerListener(this.mSecurityListener);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes only from the local list; mSecurityListener stays registered with the service, so
     * later events still reach EventHandler and go to any listeners that remain. Removing null or
     * an unknown listener changes nothing, and the debug log runs before the lock is taken.
     */
    public void unregisterListener(PosSecurityManager$EventListener eventListener) {
        if (DEBUG) {
            PosLog.d(TAG, "unregisterListener listener= " + eventListener);
        }
        synchronized (this.mListeners) {
            this.mListeners.remove(eventListener);
        }
    }
}
