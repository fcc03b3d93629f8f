/*
 * Exposes the EMV core system service to apps through a shared object: each Emv and QPboc method
 * looks the service up by name, forwards its arguments over binder and returns the service's
 * answer unchanged. Events flow the other way: the service calls the mEmvCoreListener stub, which
 * posts messages to mEventHandler, which hands them to the PosEmvCoreManager$EventListener objects
 * in mListeners. Every forwarding method catches RemoteException and prints it. It then returns -1
 * for int and long results or null for objects, strings and arrays, or simply returns when void.
 * The class keeps no transaction state, so the order of EMV steps is left to the caller and the
 * service.
 */
package com.pos.sdk.emvcore;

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

public class PosEmvCoreManager {
    public static final String TAG = "PosEmvCoreManager";
    public static final boolean DEBUG = PosConstants.DEBUG;

    /**
     * Built during class initialization, so the constructor, its Looper choice and its service
     * registration run on whichever thread first touches PosEmvCoreManager. The field is public
     * and not final, and the constructor is public too, so a second manager can exist, each
     * registering its own listener stub.
     */
    public static PosEmvCoreManager mInstance = new PosEmvCoreManager();
    /**
     * Set in the constructor. It is null only when neither the constructing thread nor the process
     * has a Looper, and then the stub drops every service event.
     */
    public PosEmvCoreManager$EventHandler mEventHandler;
    /**
     * Raw list of PosEmvCoreManager$EventListener objects, read and changed only inside blocks
     * synchronized on the list itself. registerListener keeps null and duplicate entries out.
     */
    public ArrayList mListeners;
    /**
     * One Binder per manager, sent to both EmvEnvInit and EmvEnvRelease so the service receives
     * the same object for the pair.
     */
    public IBinder mICallBack;
    /**
     * Binder stub the service calls back into. It is registered in the constructor and again by
     * registerListener whenever the list holds exactly one entry after an add.
     */
    public PosEmvCoreManager$EmvCoreListener mEmvCoreListener;
    /**
     * These are single-bit values, so SUPPORT_ICC | SUPPORT_PICC = 0x03 keeps both bits
     * distinguishable. Unlike the other int constants here, these three are static but not final.
     */
    public static int SUPPORT_ICC = 0x01;
    public static int SUPPORT_PICC = 0x02;
    public static int SUPPORT_QPBOC = 0x04;
    /**
     * The transaction types from EMV_CASH to EMV_ADMIN each occupy one bit, 0x01 through 0x80.
     */
    public static final int EMV_CASH = 0x01;
    public static final int EMV_GOODS = 0x02;
    public static final int EMV_SERVICE = 0x04;
    public static final int EMV_CASHBACK = 0x08;
    public static final int EMV_INQUIRY = 0x10;
    public static final int EMV_TRANSFER = 0x20;
    public static final int EMV_PAYMENT = 0x40;
    public static final int EMV_ADMIN = 0x80;
    /**
     * The codes from 0x90 on are not single bits: 0x90 has the same bits as EMV_ADMIN |
     * EMV_INQUIRY (0x80 | 0x10), and 0x91 to 0x94 also overlap the flags above. They therefore act
     * as whole codes and cannot be ORed with the flags.
     */
    public static final int EMV_CASHDEPOSIT = 0x90;
    public static final int EMV_LOAD = 0x91;
    public static final int EMV_PREAUTH = 0x92;
    public static final int EMV_LOAD_SPEC = 0x93;
    public static final int EMV_LOAD_UNSPEC = 0x94;

    /**
     * EMV 读磁列设备类型
     *
     * @see #EmvDevDetect
     */
    public static final int DEVICC = 0x00000001;
    /**
     * With DEVICC, the four device types are separate bits, so DEVICC | DEVPICC = 0x05 holds both
     * and each can be tested with a bitwise AND.
     */
    public static final int DEVMAG = 0x00000002;
    public static final int DEVPICC = 0x00000004;
    public static final int DEVENCMAG = 0x00000008;
    /**
     * EMV Listener Message ID
     *
     * @see PosEmvCoreManager$EmvCoreListener#onInfo(int, int)
     */

    public static final int EMVCORE_MSG_ONINFO = 0x00000001;
    /**
     * Used as Message.what values: EmvCoreListener posts them and EventHandler switches on them. A
     * new event type therefore needs an id here, a method in the stub and a case in the handler.
     */
    public static final int EMVCORE_MSG_ONERROR = 0x00000002;
    public static final int EMVCORE_MSG_DETECTED = 0x00000003;

    /**
     * EMV 参数文件类型
     *
     * @see #EmvGetParamFileSize
     */
    public static final int EMV_PARAM_FILE_TYPE_TRANSLOG        = 0x00000001;  //交易日志
    public static final int EMV_PARAM_FILE_TYPE_TERMPARAM       = 0x00000002; //终端参数
    public static final int EMV_PARAM_FILE_TYPE_TERMINFO        = 0x00000004; //终端信息参数
    public static final int EMV_PARAM_FILE_TYPE_APPLIST         = 0x00000008; //终端支持应用
    public static final int EMV_PARAM_FILE_TYPE_CAPK            = 0X00000010; //CA公钥
    /**
     * 0x0000FFFF sets all 16 low bits, which cover every type bit above, 0x01 through 0x10.
     */
    public static final int EMV_PARAM_FILE_TYPE_ALL             = 0x0000FFFF; //所有EMV参数信息

    /**
     * Returns whatever mInstance currently holds; nothing is created lazily or locked here.
     */
    public static PosEmvCoreManager getDefault() {
        return mInstance;
    }

    public PosEmvCoreManager() {
        this.mListeners = new ArrayList();
        // myLooper is the constructing thread's own Looper, which for the static instance is the
        // thread that first loads the class. Without one the main Looper is used, so callbacks run
        // on the app's main thread. Only when both are absent is no handler made.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            mEventHandler = new PosEmvCoreManager$EventHandler(this, this, looper);
        } else {
            looper = Looper.getMainLooper();
            if (looper != null) {
                mEventHandler = new PosEmvCoreManager$EventHandler(this, this, looper);
            } else {
                mEventHandler = null;
            }
        }
        // A plain Binder with no methods of its own; it is only ever sent to the service as an
        // argument.
        this.mICallBack = new Binder();
        // The stub is built after mEventHandler is assigned, so any callback it forwards finds the
        // handler already in place.
        this.mEmvCoreListener = new PosEmvCoreManager$EmvCoreListener(this);
        // A RemoteException here is only printed, so construction finishes even when registration
        // failed. registerListener registers the stub again when its list goes from empty to one
        // entry.
        try {
            getService().registerListener(mEmvCoreListener);
        }catch (RemoteException e) {
            e.printStackTrace();
        }
        PosUtils.checkVersion(TAG);
    }

    /**
     * Looks the binder up by the name com.pos.service.emvcore and wraps it on every call. No
     * reference is cached, so each method reaches whichever service is registered at that moment.
     */
    private IPosEmvCoreService getService(){
        return IPosEmvCoreService.Stub.asInterface(ServiceManager.getService("com.pos.service.emvcore"));
    }

    /**
     * The flag is forwarded unchanged. A -1 result looks the same whether the service returned it
     * or the binder call failed, and this holds for every int method below.
     */
    public int EmvCreateAppList(int iFlag) {
        try {
            return getService().EmvCreateAppList(iFlag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The count comes straight from the service; this class holds no copy of the application list.
     */
    public int EmvGetAppListNum() {
        try {
            return getService().EmvGetAppListNum();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Sends mICallBack rather than a per-call object, so a later EmvEnvRelease from the same
     * manager passes the identical Binder. The method is void, so a failure gives the caller no
     * signal.
     */
    public void EmvEnvInit() {
        try {
            getService().EmvEnvInit(mICallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses the same mICallBack as EmvEnvInit, so a release through a different manager instance
     * sends a different Binder.
     */
    public void EmvEnvRelease() {
        try {
            getService().EmvEnvRelease(mICallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Neither flag nor iDetectType is checked on this side; the service receives the raw ints.
     */
    public int EmvSelectApp(int flag, int iDetectType) {
        try {
            return getService().EmvSelectApp(flag,iDetectType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * All three ints are forwarded as given, and appno is not range-checked against
     * EmvGetAppListNum here.
     */
    public int EmvSelectAppForLog(int flag, int type, int appno) {
        try {
            return getService().EmvSelectAppForLog(flag,type,appno);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvTransProc() {
        try {
            return getService().EmvTransProc();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvCardAuth() {
        try {
            return getService().EmvCardAuth();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns nothing, so a failed binder call shows only as a printed stack trace and the caller
     * carries on as if the step ran.
     */
    public void EmvRiskManagement() {
        try {
            getService().EmvRiskManagement();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int EmvProcRestric() {
        try {
            return getService().EmvProcRestric();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvGetProcOpt() {
        try {
            return getService().EmvGetProcOpt();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvTermActAnalyse() {
        try {
            return getService().EmvTermActAnalyse();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The three trailing arrays travel with separate lengths len, len2 and len3, which are not
     * compared with the array sizes here. For example, a 4-byte scriptres sent with len 8 reaches
     * the service exactly so. arpc has no length argument.
     */
    public int EmvOnlineTrans(int result, byte[] arpc, byte[] scriptres, int len, byte[] plainverifyres,int len2, byte[] encpinres, int len3) {
        try {
            return getService().EmvOnlineTrans(result,arpc,scriptres, len, plainverifyres, len2,encpinres,len3);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * This setter and the Set…Result methods below are void, so the caller cannot tell whether the
     * service accepted the value.
     */
    public void EmvSetForcePrint(int iForcePrint) {
        try {
            getService().EmvSetForcePrint(iForcePrint);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void EmvSetPlainVerifyResult(int result) {
        try {
            getService().EmvSetPlainVerifyResult(result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void EmvSetEncryPinResult(int result) {
        try {
            getService().EmvSetEncryPinResult(result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void EmvSetOnlinePinResult(int result) {
        try {
            getService().EmvSetOnlinePinResult(result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void EmvSetFingerResult(int result) {
        try {
            getService().EmvSetFingerResult(result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void EmvSetCertVerifyResult(int result) {
        try {
            getService().EmvSetCertVerifyResult(result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null result comes either from a failed binder call or from a null returned by the service,
     * and the two look alike.
     */
    public String EmvReadCardLog(int ilogType) {
        try {
            return getService().EmvReadCardLog(ilogType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The address here and the port below are strings forwarded without parsing or validation on
     * this side.
     */
    public void EmvSetServerIp(String strIp) {
        try {
            getService().EmvSetServerIp(strIp);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void EmvSetServerPort(String strPort) {
        try {
            getService().EmvSetServerPort(strPort);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    public String EmvGetServerIp() {
        try {
            return getService().EmvGetServerIp();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String EmvGetServerPort() {
        try {
            return getService().EmvGetServerPort();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * iTag is passed as a plain int. No tag table or TLV parsing happens here; the bytes are
     * whatever the service returns.
     */
    public byte[] EmvGetTlvData(int iTag) {
        try {
            return getService().EmvGetTlvData(iTag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String EmvGetTerminalID() {
        try {
            return getService().EmvGetTerminalID();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The array is forwarded as given, and this class keeps no reference to it.
     */
    public void EmvAddExceptionFile(byte[] exceptionFile) {
        try {
            getService().EmvAddExceptionFile(exceptionFile);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void EmvDelAllExceptionFile() {
        try {
            getService().EmvDelAllExceptionFile();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes by the exceptionPan bytes given, while EmvDelAllExceptionFile takes no key at all.
     */
    public void EmvDelExceptionFile(byte[] exceptionPan) {
        try {
            getService().EmvDelExceptionFile(exceptionPan);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int EmvGetExceptionFileCount() {
        try {
            return getService().EmvGetExceptionFileCount();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvCheckException() {
        try {
            return getService().EmvCheckException();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The time comes back as bytes while EmvSetSysTime takes a String, so a value read here cannot
     * be passed back without conversion.
     */
    public byte[] EmvGetSysTime() {
        try {
            return getService().EmvGetSysTime();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int EmvSetSysTime(String systime) {
        try {
            return getService().EmvSetSysTime(systime);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public String EmvGetCheckSum() {
        try {
            return getService().EmvGetCheckSum();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The PIN block array goes to the service as given; no field of this class stores it.
     */
    public void EmvSetOnlinePinBlk(byte[] onlinepinblk) {
        try {
            getService().EmvSetOnlinePinBlk(onlinepinblk);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public String EmvGetMerchantID() {
        try {
            return getService().EmvGetMerchantID();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both IDs are set as strings with an int status, while EmvGetMerchantID and EmvGetTerminalID
     * return plain strings.
     */
    public int EmvSetMerchantID(String strMercId) {
        try {
            return getService().EmvSetMerchantID(strMercId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvSetTerminalID(String strTermId) {
        try {
            return getService().EmvSetTerminalID(strTermId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvDoHolderVerify() {
        try {
            return getService().EmvDoHolderVerify();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvCheckPinCnt() {
        try {
            return getService().EmvCheckPinCnt();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * iTrackNo is forwarded unchecked, and EmvClearMagData below takes the same kind of int.
     */
    public byte[] EmvReadMagData(int iTrackNo) {
        try {
            return getService().EmvReadMagData(iTrackNo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void EmvClearMagData(int iTrackNo) {
        try {
            getService().EmvClearMagData(iTrackNo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * ucKeyIndex is a signed Java byte, so an index above 127 must be written as a cast, for
     * example (byte) 0x90, which Java holds as -112. The same applies to EmvDelCapkRevoc.
     */
    public void EmvDelCapk(byte ucKeyIndex, byte[] pucRID) {
        try {
            getService().EmvDelCapk(ucKeyIndex,pucRID);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void EmvDelAllCapk() {
        try {
            getService().EmvDelAllCapk();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole PosEmvCapk object goes over binder, so it must be a type the binder interface can
     * marshal.
     */
    public int EmvAddCapk(PosEmvCapk stCapk) {
        try {
            return getService().EmvAddCapk(stCapk);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void EmvDelCapkRevoc(byte ucKeyIndex, byte[] pucRID) {
        try {
            getService().EmvDelCapkRevoc(ucKeyIndex,pucRID);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Void, unlike EmvAddCapk, so the caller gets no status for the revocation entry.
     */
    public void EmvAddCapkRevoc(PosEmvRevocList stCapkRevoc) {
        try {
            getService().EmvAddCapkRevoc(stCapkRevoc);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The default TDOL value is set as a String, but EmvGetDefaultTdolValue returns byte[], so
     * reading it back gives a different type. The DDOL pair works the same way.
     */
    public int EmvSetDefaultTdolValue(String strTdol) {
        try {
            return getService().EmvSetDefaultTdolValue(strTdol);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvSetDefaultDdolValue(String strDdol) {
        try {
            return getService().EmvSetDefaultDdolValue(strDdol);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public byte[] EmvGetDefaultTdolValue() {
        try {
            return getService().EmvGetDefaultTdolValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public byte[] EmvGetDefaultDdolValue() {
        try {
            return getService().EmvGetDefaultDdolValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This int form is separate from the String value set by EmvSetDefaultTdolValue, and each has
     * its own getter.
     */
    public int EmvSetDefaultTdol(int iDefaultTdol) {
        try {
            return getService().EmvSetDefaultTdol(iDefaultTdol);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvSetDefaultDdol(int iDefaultDdol) {
        try {
            return getService().EmvSetDefaultDdol(iDefaultDdol);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }
    public int EmvGetDefaultTdol() {
        try {
            return getService().EmvGetDefaultTdol();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }
    public int EmvGetDefaultDdol() {
        try {
            return getService().EmvGetDefaultDdol();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * pCvmList is passed to the service and not read again here; only the int result reaches the
     * caller.
     */
    public int EmvGetCvmList(byte[] pCvmList) {
        try {
            return getService().EmvGetCvmList(pCvmList);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvGetTermPinPassStatus() {
        try {
            return getService().EmvGetTermPinPassStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public byte[] EmvGetScriptResult() {
        try {
            return getService().EmvGetScriptResult();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int EmvIfAdviceNeed() {
        try {
            return getService().EmvIfAdviceNeed();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvReadRecordData() {
        try {
            return getService().EmvReadRecordData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns the service's array directly, or null when the binder call fails.
     */
    public PosEmvAppList[] EmvGetReadyAppList() {
        try {
            return getService().EmvGetReadyAppList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int EmvGetAppSelFlag() {
        try {
            return getService().EmvGetAppSelFlag();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvSetAppSelFlag(int iSelFlag) {
        try {
            return getService().EmvSetAppSelFlag(iSelFlag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The floor limit is read as a long, but EmvSetFloorLimit takes an int. A value above
     * Integer.MAX_VALUE (2147483647) can therefore be read back but not set through this class. On
     * failure, -1 widens to -1L.
     */
    public long EmvGetFloorLimit() {
        try {
            return getService().EmvGetFloorLimit();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvSetFloorLimit(int iFloorLimit) {
        try {
            return getService().EmvSetFloorLimit(iFloorLimit);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvGetForceOnline() {
        try {
            return getService().EmvGetForceOnline();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvSetForceOnline(int iOnLine) {
        try {
            return getService().EmvSetForceOnline(iOnLine);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvGetTargetPer() {
        try {
            return getService().EmvGetTargetPer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * EmvSetTargetPer and EmvSetMaxTargetPer are separate calls, and nothing here compares the two
     * values.
     */
    public int EmvSetTargetPer(int iTargetPer) {
        try {
            return getService().EmvSetTargetPer(iTargetPer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvGetMaxTargetPer() {
        try {
            return getService().EmvGetMaxTargetPer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvSetMaxTargetPer(int iMaxTargetPer) {
        try {
            return getService().EmvSetMaxTargetPer(iMaxTargetPer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvGetThreshold() {
        try {
            return getService().EmvGetThreshold();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvSetThreshold(int iThreshold) {
        try {
            return getService().EmvSetThreshold(iThreshold);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Void setter, paired with the int getter EmvGetTransChannel below.
     */
    public void EmvSetTransChannel(int channel) {
        try {
            getService().EmvSetTransChannel(channel);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int EmvGetTransChannel() {
        try {
            return getService().EmvGetTransChannel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * iAppNo is not checked against the list size here, and a failed call also yields null.
     */
    public String EmvGetAppName(int iAppNo) {
        try {
            return getService().EmvGetAppName(iAppNo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void EmvSetTermFunc(int iTermFunc) {
        try {
            getService().EmvSetTermFunc(iTermFunc);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int EmvGetTermTransType() {
        try {
            return getService().EmvGetTermTransType();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvGetForcePrint() {
        try {
            return getService().EmvGetForcePrint();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvCheckTermSuptPrint() {
        try {
            return getService().EmvCheckTermSuptPrint();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Takes any int; this method does not check that the value is one of the EMV_* transaction
     * codes.
     */
    public int EmvSetTermTransType(int iTransType) {
        try {
            return getService().EmvSetTermTransType(iTransType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvAddTermSptApp(PosEmvAppList stApplist) {
        try {
            return getService().EmvAddTermSptApp(stApplist);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * iAIDLen is sent beside pucAID and not compared with pucAID.length, so the service gets both
     * exactly as given.
     */
    public int EmvDelTermSptApp(byte[] pucAID, int iAIDLen) {
        try {
            return getService().EmvDelTermSptApp(pucAID,iAIDLen);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvDelAllTermSptApp() {
        try {
            return getService().EmvDelAllTermSptApp();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The amount is sent as an unparsed string. EmvInputAmt below also carries a description
     * string.
     */
    public int EmvPreProc(String strAmount) {
        try {
            return getService().EmvPreProc(strAmount);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvInputAmt(String strInputAmt, String strDescInfo) {
        try {
            return getService().EmvInputAmt(strInputAmt,strDescInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 订阅设备事件监听
     * @param listener 监听器，接收信息、错误及检卡回调
     */
    public void registerListener(PosEmvCoreManager$EventListener listener){
        if (DEBUG) PosLog.d(TAG, "registerListener listener= "+listener);
        synchronized (this.mListeners) {
            // Null and already present listeners are ignored, so registering the same object twice
            // still gives one callback per event.
            if (listener != null && !this.mListeners.contains(listener)) {
                // When PosServiceManager reports no multi-user callback support, earlier listeners
                // are dropped first, so only the newest one gets events. For example, registering
                // A and then B leaves just B.
                if(!PosServiceManager.getDefault().isSupportMultiUsersCallback()) mListeners.clear();
                this.mListeners.add(listener);
                // Re-registers the stub whenever the list holds one entry after the add. That
                // covers the first registration and, in single-listener mode, every new
                // registration, because the list was just cleared.
                if (this.mListeners.size() == 1) {
                    try {
                        getService().registerListener(mEmvCoreListener);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void unregisterListener(PosEmvCoreManager$EventListener listener) {
        synchronized (this.mListeners) {
            if (DEBUG) PosLog.d(TAG, "unregisterListener listener= "+listener);
            // Only the local list changes. The stub stays registered with the service, so events
            // still arrive and reach any remaining listeners, or none when the list is empty.
            // Removing a null or unknown listener changes nothing.
            this.mListeners.remove(listener);
        }
    }

    public void EmvSetTermInfo(PosTermInfo pEmvTermInfo) {
        try {
            getService().EmvSetTermInfo(pEmvTermInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public PosTermInfo EmvGetTermInfo() {
        try {
            return getService().EmvGetTermInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The TAC getters return byte[], while the matching setters below take a String.
     */
    public byte[] EmvGetTacDefault() {
        try {
            return getService().EmvGetTacDefault();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public byte[] EmvGetTacDenial() {
        try {
            return getService().EmvGetTacDenial();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public byte[] EmvGetTacOnline() {
        try {
            return getService().EmvGetTacOnline();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int EmvSetTacDefault(String strTac) {
        try {
            return getService().EmvSetTacDefault(strTac);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvSetTacDenial(String strTac) {
        try {
            return getService().EmvSetTacDenial(strTac);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvSetTacOnline(String strTac) {
        try {
            return getService().EmvSetTacOnline(strTac);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns an int status, whereas EmvSetTermInfo above is void.
     */
    public int EmvSetTermPara(PosEmvParam stTermPara) {
        try {
            return getService().EmvSetTermPara(stTermPara);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public PosEmvParam EmvGetTermPara() {
        try {
            return getService().EmvGetTermPara();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int EmvGetLanguage() {
        try {
            return getService().EmvGetLanguage();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvSetLanguage(int iLanguage) {
        try {
            return getService().EmvSetLanguage(iLanguage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvGetBatchCapture() {
        try {
            return getService().EmvGetBatchCapture();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvSetBatchCapture(int iBatchcapture) {
        try {
            return getService().EmvSetBatchCapture(iBatchcapture);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * iDataType takes the EMV_PARAM_FILE_TYPE_* codes whose javadoc points here, for example
     * EMV_PARAM_FILE_TYPE_CAPK = 0x10 or EMV_PARAM_FILE_TYPE_ALL = 0xFFFF. The size comes back as
     * a long.
     */
    public long EmvGetParamFileSize(int iDataType) {
        try {
            return getService().EmvGetParamFileSize(iDataType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same as EmvDevDetect plus a strMsg string. iDevType and iTimeOut pass through unchanged, and
     * the DEV* constants are documented for these calls.
     */
    public int EmvDevDetectExt(int iDevType, int iTimeOut, String strMsg) {
        try {
            return getService().EmvDevDetectExt(iDevType,iTimeOut, strMsg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvDevDetect(int iDevType, int iTimeOut) {
        try {
            return getService().EmvDevDetect(iDevType,iTimeOut);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Void, so a failed release is reported only by the printed stack trace.
     */
    public void EmvDevRelease() {
        try {
            getService().EmvDevRelease();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    //Below for QPboc/PBOC APIs
    public void QPbocSetTerminalTransAttr(byte[] pucTTA) {
        // pucTTA goes to the service as given, and QPbocGetTerminalTransAttr also returns a
        // byte[].
        try {
            getService().QPbocSetTerminalTransAttr(pucTTA);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int QPbocTrans() {
        try {
            return getService().QPbocTrans();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public byte[] QPbocGetTerminalTransAttr() {
        try {
            return getService().QPbocGetTerminalTransAttr();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int EmvPiccTermProc() {
        try {
            return getService().EmvPiccTermProc();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Takes a detect type like EmvSelectApp but no flag. PiccDoGPOAfterFlashCard below takes no
     * arguments, so whatever it works on is held by the service.
     */
    public int PiccSelectAppNoGPO(int iDetectType) {
        try {
            return getService().PiccSelectAppNoGPO(iDetectType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int PiccDoGPOAfterFlashCard() {
        try {
            return getService().PiccDoGPOAfterFlashCard();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int QPbocTerminalProcess() {
        try {
            return getService().QPbocTerminalProcess();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int QPbocDoCvm() {
        try {
            return getService().QPbocDoCvm();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int QPbocReadRecordData() {
        try {
            return getService().QPbocReadRecordData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int QPbocFlashCardReadPan() {
        try {
            return getService().QPbocFlashCardReadPan();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int QPbocFlashCardReadLastRecord() {
        try {
            return getService().QPbocFlashCardReadLastRecord();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int QPbocReadPanByReadRecord() {
        try {
            return getService().QPbocReadPanByReadRecord();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The amount comes back as a long, and -1 widens to -1L on failure.
     */
    public long QPbocGetAvailableOffSpdAmt() {
        try {
            return getService().QPbocGetAvailableOffSpdAmt();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int QPbocFdda() {
        try {
            return getService().QPbocFdda();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int QPbocIfOffToOnline() {
        try {
            return getService().QPbocIfOffToOnline();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public String QPbocReadCardLog(int iLogType) {
        try {
            return getService().QPbocReadCardLog(iLogType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * QPboc parameters are set and read as whole PosEmvQPbocParam objects, not field by field.
     */
    public int EmvSetQPbocParam(PosEmvQPbocParam stQPbocParam) {
        try {
            return getService().EmvSetQPbocParam(stQPbocParam);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public PosEmvQPbocParam EmvGetQPbocParam() {
        try {
            return getService().EmvGetQPbocParam();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * PosEmvSmCapk keys go through their own service call, separate from EmvAddCapk.
     */
    public int EmvAddSmCapk(PosEmvSmCapk stSmCapk) {
        try {
            return getService().EmvAddSmCapk(stSmCapk);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * pucTplt goes with its own length iTpltLen, which is not compared with the array here. arrVal
     * and arrErr are handed to the service, and this method returns only the int result without
     * reading them.
     */
    public int EmvVerifyFinger(byte[] pucTplt, int iTpltLen, PosByteArray arrVal, PosByteArray arrErr) {
        try {
            return getService().EmvVerifyFinger(pucTplt,iTpltLen,arrVal,arrErr);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Both balance methods return the value as an int, so -1 is also what a failed call yields.
     */
    public int EmvGetEcBalance() {
        try {
            return getService().EmvGetEcBalance();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int EmvReadEcBalance() {
        try {
            return getService().EmvReadEcBalance();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Void setter; EmvGetEcBalanceLimit reads the value back as an int.
     */
    public void EmvSetEcBalanceLimit(int iLimit) {
        try {
            getService().EmvSetEcBalanceLimit(iLimit);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int EmvGetEcBalanceLimit() {
        try {
            return getService().EmvGetEcBalanceLimit();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * A whole PosEmvTmecParam goes in here, and EmvGetEcPara returns the same type.
     */
    public void EmvSetEcPara(PosEmvTmecParam stTecpara) {
        try {
            getService().EmvSetEcPara(stTecpara);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public PosEmvTmecParam EmvGetEcPara() {
        try {
            return getService().EmvGetEcPara();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * recordLen is sent beside record and not compared with record.length, and strTag travels as a
     * string. For example, a 20-byte record with recordLen 10 reaches the service exactly as
     * given.
     */
    public int loadRecordToTlv(byte[] record, int recordLen, String strTag) {
        try {
            return getService().loadRecordToTlv(record, recordLen, strTag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }


}
