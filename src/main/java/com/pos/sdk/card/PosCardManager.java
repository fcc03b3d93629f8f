package com.pos.sdk.card;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.pos.sdk.PosConstants;
import com.pos.sdk.PosLog;
import com.pos.sdk.servicemanager.PosServiceManager;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.PosParameters;
import com.pos.sdk.utils.PosUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The UniPos Card Manager class provides the ability to read or
 * write to the card.
 * 
 */
public class PosCardManager {
	
  public static final String TAG = "PosCardManager";
  
  /**
   * This is fixed at compile time from PosConstants. The log calls below are dropped when it is
   * false.
   */
  public static final boolean		DEBUG = PosConstants.DEBUG;
  /**
   * Using mode for ICC Card
   */
  public static final int POSCARD_READER_CATEGORY_ICC = 0x00000001;
  /**
   * Using mode for PICC Card
   */
  public static final int POSCARD_READER_CATEGORY_PICC = 0x00000002;
  /**
   * Using mode for MAG Card
   */
  public static final int POSCARD_READER_CATEGORY_MAG = 0x00000004;
  
  /**
   * Using mode for MEMORY Card
   */
  public static final int POSCARD_READER_CATEGORY_MEMORY = 0x00000008;
  
  /**
   * Using mode for ALL Card
   */
  public static final int POSCARD_READER_ALL=(POSCARD_READER_CATEGORY_ICC | POSCARD_READER_CATEGORY_PICC | POSCARD_READER_CATEGORY_MAG);
  
  /**
   * Card detected timeout error
   */
  public static final int POSCARD_ERROR_DETECT_TIMEOUT = 0x00000001;
  /**
   * Card detected error
   */
  public static final int POSCARD_ERROR_DETECT_ERROR = 0x00000002;

  /**
   * ICC Card read Reader
   */
  public static final String ICCCARD_READER_KEY_SLOT = "icccard-slot";
  /**
   * Boolean field. if it is true, reset card after card detect successfully
   */
  public static final String ICCCARD_READER_RESET_AFTER_DETECT = "icccard-reset-after-detect";
  /**
   * the baudrate of the ICC card
   */
  public static final String ICCCARD_READER_KEY_BAUDRATE = "icccard-baudrate";
  
  /**
   * the baudrate of the ICC card is 9600
   */
  public static final int ICCCARD_READER_BAUDRATE_9600 = 17;
  /**
   * the baudrate of the ICC card is 19200
   */
  public static final int ICCCARD_READER_BAUDRATE_19200 = 18;
  /**
   * the baudrate of the ICC card is 38400
   */
  public static final int ICCCARD_READER_BAUDRATE_38400 = 19;
  /**
   * the baudrate of the ICC card is 76800
   */
  public static final int ICCCARD_READER_BAUDRATE_76800 = 20;
  
  /**
   * PICC Card read Reader
   */
  public static final String PICCCARD_READER_KEY_MODE = "picccard-mode";
  public static final String PICCCARD_READER_KEY_LOGICAL_CHANNEL = "picccard-logic-channel";
  
  
  /**
   * MAG Card read Reader
   */
  public static final String MAGCARD_READER_KEY_FETCH_DATA_TYPE = "magcard-fetch-data-type";
  public static final String MAGCARD_READER_KEY_ENCRYPT_DATA_MODE = "magcard-encrypt-data-mode";
  public static final String MAGCARD_READER_KEY_ENCRYPT_DATA_TTKIDX = "magcard-encrypt-data-ttkidx";
  
  /**
   * memory card type
   */
  public static final String MEMORYCARD_READER_KEY_CARD_TYPE = "memorycard-type";
  
  /**
   * The memory card type values come in two ranges, 0x01 to 0x07 and 0x10 to 0x19. 0x00 is
   * reserved for the hidden unknown type.
   */
  public static final int MEMORYCARD_TYPE_AT88SC101     = 0x01;
  public static final int MEMORYCARD_TYPE_AT88SC102     = 0x02;
  public static final int MEMORYCARD_TYPE_AT88SC1604    = 0x03;
  public static final int MEMORYCARD_TYPE_AT88SC153     = 0x04;
  public static final int MEMORYCARD_TYPE_AT88SC1608    = 0x05;
  public static final int MEMORYCARD_TYPE_SLE4428       = 0x06;
  public static final int MEMORYCARD_TYPE_SLE4442       = 0x07;
  
  public static final int MEMORYCARD_TYPE_AT24C01       = 0x10;
  public static final int MEMORYCARD_TYPE_AT24C02       = 0x11;
  public static final int MEMORYCARD_TYPE_AT24C04       = 0x12;
  public static final int MEMORYCARD_TYPE_AT24C08       = 0x13;
  public static final int MEMORYCARD_TYPE_AT24C16       = 0x14;
  public static final int MEMORYCARD_TYPE_AT24C32       = 0x15;
  public static final int MEMORYCARD_TYPE_AT24C64       = 0x16;
  public static final int MEMORYCARD_TYPE_AT24C128      = 0x17;
  public static final int MEMORYCARD_TYPE_AT24C256      = 0x18;
  public static final int MEMORYCARD_TYPE_AT24C512      = 0x19;
  
  /**
   * @hide
   */
  public static final int MEMORYCARD_TYPE_UNKNOW       		= 0x00;
  
  /**
   * Magcard read Reader, Used for reading unencrypted tracks data
   */
  public static final int MAGCARD_TRACK_TLV_TAG_1 	= 1;
  /**
   * Magcard read Reader, Used for reading unencrypted tracks data
   */
  public static final int MAGCARD_TRACK_TLV_TAG_2 	= 2;
  /**
   * Magcard read Reader, Used for reading unencrypted tracks data
   */
  public static final int MAGCARD_TRACK_TLV_TAG_3 	= 3;
  
  /**
   * Plain format Data
   */
  public static final int MAGCARD_DATA_TYPE_PLAIN	= 1;
  /**
   * encrypt data
   */
  public static final int MAGCARD_DATA_TYPE_ENCRYPT	= 2;
  
  
  /**
   * ISO 14443 compliant cards
   */
  public static final int PICCCARD_READER_DETECT_CARD_MODE_ISO14443 = 0x00;
  /**
   *  ISO 14443 compliant CPU cards, ISO 14443-4.
   */
  public static final int PICCCARD_READER_DETECT_CARD_MODE_EMV = 0x01;
  /**
   * ISO 14443 compliant CPU cards, follow Type A
   */
  public static final int PICCCARD_READER_DETECT_CARD_MODE_A  = 0x41;
  /**
   * 	ISO 14443 compliant CPU cards, follow Type B
   */
  public static final int PICCCARD_READER_DETECT_CARD_MODE_B  = 0x42;
  /**
   * MIFARE compliant cards
   */
  public static final int PICCCARD_READER_DETECT_CARD_MODE_M1 = 0x4D;
  /**
   * @hide
   */
  public static final int PICCCARD_READER_REMOVE_CARD_MODE_REMOVE	= 0x52;
  /**
   * @hide
   */
  public static final int PICCCARD_READER_REMOVE_CARD_MODE_EMV		= 0x45;
  /**
   * @hide
   */
  public static final int PICCCARD_READER_REMOVE_CARD_MODE_HALT		= 0x48;
  
  /**
   * Other PICC Card detected through TYPE B
   */
  public static final int PICCCARD_INFO_OTHER_CARD_DETECTED = 0x00000001;



  /**
   * card info message
   */
  public static final int CARD_MSG_ONINFO = 1;
  /**
   * card error message 
   */
  public static final int CARD_MSG_ONERROR = 2;
  /**
   * card detect message
   */
  public static final int CARD_MSG_DETECTED = 3;
  
  
  
  /**
   * IC slot 0
   */
  public static final int SWITCH_CARD_TYPE_ICC_SLOT0   = 0x00000000;
  /**
   * IC slot 1
   */
  public static final int SWITCH_CARD_TYPE_ICC_SLOT1   = 0x00000001;
  /**
   * IC slot 2
   */
  public static final int SWITCH_CARD_TYPE_ICC_SLOT2   = 0x00000002;
  /**
   * PICC Card , include sid card and mifare card
   */
  public static final int SWITCH_CARD_TYPE_PICC  = 0x00000003;
  /**
   * MAG Card
   */
  public static final int SWITCH_CARD_TYPE_MAG   = 0x00000004;
  
  /**
   * memory card type
   */
  public static final int SWITCH_CARD_TYPE_MEMORY   = 0x00000005;
  
  /**
   * The instance is created eagerly at class load. The constructor is public, so further instances
   * are possible, and each one registers its own CardListener and token with the service.
   */
  public static PosCardManager mInstance = new PosCardManager();
  public IBinder mICallBack;
  /**
   * This is a raw list of EventListener objects. The list itself is the lock for every read and
   * write, including dispatch in EventHandler.
   */
  public ArrayList mListeners 		= new ArrayList();
  public EventHandler mEventHandler;
  public CardListener mCardListener;


  private IPosCardService getService() {
    // The service is looked up again on every call, never cached. If no service is registered
    // under this name, the lookup gives null and the following call throws rather than returning
    // -1.
    IBinder b = ServiceManager.getService("com.pos.service.card");
    return IPosCardService.Stub.asInterface(b);
  }
  /**
   * Get the PosCardManager instance
   * @return the PosCardManager instance
   */
  public static PosCardManager getDefault() {
    return mInstance;
  }
  
  public PosCardManager() {
    // Events are delivered on the looper of the thread that builds the manager, falling back to
    // the main looper. Since mInstance is built at class load, that is the thread that first
    // touches this class.
    Looper localLooper = Looper.myLooper();
    if (localLooper != null) {
      mEventHandler = new EventHandler(this, localLooper);
    } else {
      localLooper = Looper.getMainLooper();
      if (localLooper != null) {
        mEventHandler = new EventHandler(this, localLooper);
      } else {
        // With no handler, the CardListener callbacks drop every event instead of queueing it.
        mEventHandler = null;
      }
    }
    // This Binder is the token passed to open/close and openEx/closeEx. Both calls of a pair must
    // use this same instance, which is why it is created once per manager.
    mICallBack = new Binder();
    mCardListener = new CardListener();
    try {
      // The constructor registers with the service even before any EventListener exists. A
      // RemoteException is only printed, and the manager is still built.
      getService().registerListener(mCardListener);
    } catch (RemoteException localRemoteException) {
      localRemoteException.printStackTrace();
    }
    PosUtils.checkVersion(TAG);
  }

  /**
   * Add a listener to receive callbacks when card detected time out or detect error. 
   * Do nothing if the listener is already set. 
   * @param listener the listener to register
   * @see com.pos.sdk.card.PosCardManager.EventListener
   * @see #unregisterListener(com.pos.sdk.card.PosCardManager.EventListener)
   */
  public void registerListener(EventListener listener) {
    if (DEBUG) {
      PosLog.d(TAG, "registerListener listener= " + listener);
    }
    synchronized (mListeners) {
      if ((listener != null) && (!mListeners.contains(listener))) {
    	  // When the service cannot call back to several users, the list is cleared first. Only
    	  // the newest listener is then kept, and every earlier one silently stops receiving
    	  // events.
    	  if (!PosServiceManager.getDefault().isSupportMultiUsersCallback()){
    		  mListeners.clear();
    	  }
    	  mListeners.add(listener);
    	  // The service registration is redone only when the list goes from empty to one entry.
    	  // Later additions only join the local list, because the single mCardListener already
    	  // fans events out to all of them.
    	  if (mListeners.size()==1){
        try {
          getService().registerListener(mCardListener);
        } catch (RemoteException localRemoteException) {
          localRemoteException.printStackTrace();
        }
      }
      }
    }
  }

  /**
   * Remove a listener.
   * @param listener the listener to unregister
   * @see com.pos.sdk.card.PosCardManager.EventListener
   * @see #registerListener(com.pos.sdk.card.PosCardManager.EventListener)
   */
  public void unregisterListener(EventListener listener) {
    if (DEBUG) {
      PosLog.d(TAG, "unregisterListener listener= " + listener);
    }
    synchronized (mListeners) {
      // Only the local list changes. A null or unknown listener is a no-op. mCardListener stays
      // registered with the service even when the list becomes empty, so events still arrive and
      // are dispatched to nobody.
      mListeners.remove(listener);
    }
  }

  /**
   * Interface definition of the card event listener.
   * 
   * Card event includes the following ones:
   * {@link PosCardManager#CARD_MSG_DETECTED},
   * {@link PosCardManager#CARD_MSG_ONERROR},
   * {@link PosCardManager#CARD_MSG_ONINFO}
   */
  public interface EventListener {
    /**
     * Called when the card error
     * @param cardManager the POSCardManager
     * @param type type of operation(ICCCARD_READER/PICCCARD_READER/MAGCARD_READER)
     * @param errorcode  error code
     */
    void onError(PosCardManager cardManager, int type, int errorcode);

    /**
     * Called when card success info
     * @param cardManager the POSCardManager
     * @param type type of operation(ICCCARD_READER/PICCCARD_READER/MAGCARD_READER)
     * @param info  information
     * @see #PICCCARD_INFO_OTHER_CARD_DETECTED
     */
    void onInfo(PosCardManager cardManager, int type, int info);

    /**
     * Called when card detected success
     * @param cardManager the UniPOS Card Manager
     * @param type type of operation(ICCCARD_READER/PICCCARD_READER/MAGCARD_READER)
     */
    void onCardDetected(PosCardManager cardManager,  int type);
  }

  
  /**
   * Set the configuration parameters.
   * @param params configuration parameters.
   * @see #getParameters()
   */
  public void setParameters(Parameters params) {
    try {
      // A null params throws NullPointerException here, because only RemoteException is caught.
      getService().setParameters(params.flatten());
    } catch (RemoteException localRemoteException) {
      localRemoteException.printStackTrace();
    }
  }
  
  /**
   * Assign a slot to be operated afterwards
   * Note: Only support switch ICC/PICC/MAG
   * @param cardtype slot number
   * @param extras reserved
   * @return 0 on success, -1 on failure. Negative error codes  otherwise
   */
  public int switchCard(int cardtype , Bundle extras){
	  try {
	        return getService().switchCard(cardtype,extras);
	     } catch (RemoteException localRemoteException) {
	        localRemoteException.printStackTrace();
	        // The -1 returned for a failed remote call is the same value the service uses for
	        // failure, so callers cannot tell the two apart.
	        return -1;
	      }
  }
  
  
  
  /**
   * Open. Obtain exclusive control of the Card Reader.
   * @param operations  operation type, can be multiple
   * @param extras reserved
   * @return 0 on success, -1 on failure. Negative error codes  otherwise
   */
  public int open(int operations, Bundle extras) {
    try {
      // Every remote failure, including one caused by bad arguments, comes back as -1.
      return getService().open(operations,extras, mICallBack);
    } catch (RemoteException localRemoteException) {
      localRemoteException.printStackTrace();
      return -1;
    }
  }
  
  /**
   * close. Release exclusive control of the Card Reader.
   * @return  0 on success, -1 on failure. Negative error codes  otherwise
   */
  public int close(){
    try {
      // This must be given the same mICallBack token that open used.
      return getService().close( mICallBack);
    } catch (RemoteException localRemoteException) {
      localRemoteException.printStackTrace();
      return -1;
    }
  }
  
  /**
   * Get the current parameters.
   * @return
   * configuration parameters. 
   * Return null if parameters are unavailable.
   * @see #setParameters(com.pos.sdk.card.PosCardManager.Parameters)
   */
  public Parameters getParameters() {
    try {
      // A fresh object is filled from the service's flattened string on every call. Changing it
      // has no effect until it is passed back to setParameters.
      Parameters localParameters = new Parameters();
      String str = getService().getParameters();
      localParameters.unflatten(str);
      return localParameters;
    } catch (RemoteException localRemoteException) {
      localRemoteException.printStackTrace();
    }
    // This is reached only after a RemoteException.
    return null;
  }
  
  /**
   * Detect the present of operation(s). 
   * If success, send a message with {@link PosCardManager#CARD_MSG_DETECTED} 
   * to the Listener registered by {@link #registerListener(com.pos.sdk.card.PosCardManager.EventListener)}.
   * If timeout,send a message with {@link PosCardManager#POSCARD_ERROR_DETECT_TIMEOUT}.
   * @param extras detection parameters
   * @param operations operation type, can be one of the following types
   * || {@link PosCardManager#POSCARD_READER_CATEGORY_ICC}
   * || {@link PosCardManager#POSCARD_READER_CATEGORY_PICC}
   * || {@link PosCardManager#POSCARD_READER_CATEGORY_MAG}
   * @return 0 on success, -1 on failure. Negative error codes  otherwise
   */
  public int detectCard(Bundle extras, int operations) {
    try {
      return getService().detectCard(extras, operations);
    } catch (RemoteException localRemoteException) {
      localRemoteException.printStackTrace();
      return -1;
    }
  }

  /**
   * Remove card
   * If success, send a message with CARD_MSG_DETECTED 
   * @param parameters in bundle
   * @return 0 on success, -1 on failure. Negative error codes  otherwise 
   */
  public int removeCard(Bundle parameters){
	 try {
	      return getService().removeCard(parameters);
	    } catch (RemoteException localRemoteException) {
	      localRemoteException.printStackTrace();
	      return -1;
	    }
  }
  
  /**
   * Reset a card
   * It's equivalent to power reset the card,
   * @return 0 on success, -1 on failure. Negative error codes  otherwise 
   */
  public int resetCard(){
	 try {
	      return getService().resetCard();
	    } catch (RemoteException localRemoteException) {
	      localRemoteException.printStackTrace();
	      return -1;
	    }
  }
  
  /**
   * To obtain the card information
   * @param type : card type
   * @param parameters  out parameter, a PosCardInfo
   * @return 0 on success, -1 on failure. Negative error codes  otherwise
   * @see com.pos.sdk.card.PosCardInfo
   */
  public int getCardInfo(int type, PosCardInfo parameters){
	try {
	      return getService().getCardInfo(type,parameters);
	    } catch (RemoteException localRemoteException) {
	      localRemoteException.printStackTrace();
	      return -1;
	    }
  }

  /**
   * To Obtain the card information List
   * @param parameters  out parameter, a List<PosCardInfo>
   * @see com.pos.sdk.card.PosCardInfo
   * @return 0 on success, -1 on failure. Negative error codes  otherwise 
   */
  public int getCardInfoList(List parameters){
		  try {
		      return getService().getCardInfoList(parameters);
		    } catch (RemoteException localRemoteException) {
		      localRemoteException.printStackTrace();
		      return -1;
		    }
  }

  /**
   * Transmit the APDU commands to ICC card/PICC Sid/Mifare PICC Card
   * @param pbySendData
   * @param pbySendData_len
   * @param pwRecvData
   * @param pwRecvData_len
   * @return 0 on success, -1 on failure. Negative error codes  otherwise 
   */
  public int transmitApduToCard(byte[] pbySendData,
      int pbySendData_len, PosByteArray pwRecvData, PosByteArray pwRecvData_len) {
    try {
      // Arrays.copyOf trims or pads the send buffer to exactly pbySendData_len bytes. A 10-byte
      // array with length 5 sends the first 5 bytes; with length 12 it sends all 10 plus two zero
      // bytes. A negative length or a null array throws here, outside the RemoteException catch.
      return getService().transmitApduToCard(Arrays.copyOf(pbySendData, pbySendData_len),
          pwRecvData, pwRecvData_len);
    } catch (RemoteException localRemoteException) {
      localRemoteException.printStackTrace();
      return -1;
    }
  }
  
  
  /********* multi-slot ************/
  
  /**
   * Assign a slot to be operated afterwards
   * @param cardtype slot number
   * @param parameters configuration parameters
   * @return 0 on success, -1 on failure. Negative error codes  otherwise
   */
  public int switchCardEx(int cardtype, String parameters){
	  try {
	        return getService().switchCardEx(cardtype, parameters);
	     } catch (RemoteException localRemoteException) {
	        localRemoteException.printStackTrace();
	        return -1;
	      }
  }
  
  /**
   * Open. Obtain exclusive control of the Card Reader. 
   * Configuration parameters in operations: String
   * @param cardtype slot number
   * @param operations  configuration parameters
   * @return 0 on success, -1 on failure. Negative error codes  otherwise
   */
  public int openEx(int cardtype,String operations) {
	    try {
	      return getService().openEx(cardtype,operations, mICallBack);
	    } catch (RemoteException localRemoteException) {
	      localRemoteException.printStackTrace();
	      return -1;
	    }
	  }
  
  /**
   * close. Release exclusive control of the Card Reader.
   * @param cardtype slot number
   * @return  0 on success, -1 on failure. Negative error codes  otherwise
   */
  public int closeEx(int cardtype){
	    try {
	      // This must be given the same token that openEx used for this cardtype.
	      return getService().closeEx(cardtype, mICallBack);
	    } catch (RemoteException localRemoteException) {
	      localRemoteException.printStackTrace();
	      return -1;
	    }
	  }
  
  /**
   * Detect the present of operation(s). 
   * If success, send a message with {@link PosCardManager#CARD_MSG_DETECTED} 
   * to the Listener registered by {@link #registerListener(com.pos.sdk.card.PosCardManager.EventListener)}.
   * If timeout,send a message with {@link PosCardManager#POSCARD_ERROR_DETECT_TIMEOUT}.
   * @param parameters detection parameters
   * @param cardtype operation type
   * @return 0 on success, -1 on failure. Negative error codes  otherwise
   */
  public int detectCardEx(String parameters,int cardtype){
	      try {
		      return getService().detectCardEx(parameters,cardtype);
		    } catch (RemoteException localRemoteException) {
		      localRemoteException.printStackTrace();
		      return -1;
		    }
  }
  
  /**
   * Remove card
   * If success, send a message with CARD_MSG_DETECTED 
   * @param parameters remove parameters
   * @return 0 on success, -1 on failure. Negative error codes  otherwise 
   */
  public int removeCardEx(String parameters){
	 try {
	      return getService().removeCardEx(parameters);
	    } catch (RemoteException localRemoteException) {
	      localRemoteException.printStackTrace();
	      return -1;
	    }
  }
  
  /**
   * Reset a card
   * It's equivalent to power reset the card,
   * @param parameters include type of operation and Card Number
   * @return 0 on success, -1 on failure. Negative error codes  otherwise 
   */
  public int resetCardEx(String parameters){
	 try {
		  return getService().resetCardEx(parameters);
	    } catch (RemoteException localRemoteException) {
	      localRemoteException.printStackTrace();
	      return -1;
	    }
  }
  
  /**
   * @param pbySendData command data to send
   * @param pwRecvData  out parameter, received data
   * @return 0 on success, -1 on failure. Negative error codes  otherwise
   */
  public int PiccCardTransmitCmd(byte[] pbySendData, PosByteArray pwRecvData)
  {
	 try {
	    // The whole array is sent, unlike transmitApduToCard, which takes an explicit length. The
	    // same holds for the Mifare, Sid, Memory and Vicc wrappers below.
	    return getService().PiccCardTransmitCmd(pbySendData, pwRecvData);
	    } catch (RemoteException localRemoteException) {
	      localRemoteException.printStackTrace();
	      return -1;
	    }	  
  }
  
  public int MifareCardTransmitCmd(byte[] pbySendData, PosByteArray pwRecvData)
  {
	 try {
	    return getService().MifareCardTransmitCmd(pbySendData, pwRecvData);
	    } catch (RemoteException localRemoteException) {
	      localRemoteException.printStackTrace();
	      return -1;
	    }	  
  }
  
  public int SidCardTransmitCmd(byte[] pbySendData, PosByteArray pwRecvData)
  {
	 try {
	    return getService().SidCardTransmitCmd(pbySendData, pwRecvData);
	    } catch (RemoteException localRemoteException) {
	      localRemoteException.printStackTrace();
	      return -1;
	    }	  
  }
  
  public int SidCardGetSidInfo(PosByteArray pwSidInfo)
  {
	 try {
	    return getService().SidCardGetSidInfo(pwSidInfo);
	    } catch (RemoteException localRemoteException) {
	      localRemoteException.printStackTrace();
	      return -1;
	    }	  
  }
  
  public int MemoryCardTransmitCmd(byte[] pbySendData, PosByteArray pwRecvData)
  {
	 try {
	    return getService().MemoryCardTransmitCmd(pbySendData, pwRecvData);
	    } catch (RemoteException localRemoteException) {
	      localRemoteException.printStackTrace();
	      return -1;
	    }	  
  }
  
  /**
   * level is passed through unchanged. Its range is decided by the service.
   */
  public int ViccCardTransmitCmd(int level, byte[] pbySendData, PosByteArray pwRecvData)
  {
	 try {
	    return getService().ViccCardTransmitCmd(level, pbySendData, pwRecvData);
	    } catch (RemoteException localRemoteException) {
	      localRemoteException.printStackTrace();
	      return -1;
	    }	  
  }
  
  /**
   * All four arguments are passed through unchanged, and any range checking is left to the
   * service.
   */
  public int M1CardOperateBlock(int ucOperate, int ucBlock, int ucSource, int ucDestion)
  {
	 try {
	    return getService().M1CardOperateBlock(ucOperate, ucBlock, ucSource, ucDestion);
	    } catch (RemoteException localRemoteException) {
	      localRemoteException.printStackTrace();
	      return -1;
	    }	  
  }
  
  public int M1CardReadBlock(int ucBlock, PosByteArray pucData)
  {
	 try {
	    return getService().M1CardReadBlock(ucBlock, pucData);
	    } catch (RemoteException localRemoteException) {
	      localRemoteException.printStackTrace();
	      return -1;
	    }	  
  }
  
  public int M1CardWriteBlock(int pucBlock, byte[] pucData)
  {
	 try {
	    return getService().M1CardWriteBlock(pucBlock, pucData);
	    } catch (RemoteException localRemoteException) {
	      localRemoteException.printStackTrace();
	      return -1;
	    }	  
  }
  
  public int M1CardKeyAuth(int pucBernr, int pucRwmod, byte[] pucKey, byte[] pucUid)
  {
	 try {
	    return getService().M1CardKeyAuth(pucBernr, pucRwmod, pucKey, pucUid);
	    } catch (RemoteException localRemoteException) {
	      localRemoteException.printStackTrace();
	      return -1;
	    }	  
  }

  /**
   * To obtain the current operation.
   * @return  card operation. Negative error codes  otherwise
   */
  public int getCurrentOperation(){
    try {
      return getService().getCurrentOperation();
    } catch (RemoteException localRemoteException) {
      localRemoteException.printStackTrace();
      // Callers cannot separate a remote-call failure from a service error code, since both come
      // back negative.
      return -1;
    }
  }
   
  /**
   * This is called by the service on a binder thread. Each callback is turned into a Message so
   * listeners run on the handler's looper instead. arg1 carries the operation and arg2 the code.
   */
  public class CardListener extends IPosCardListener.Stub {
    
    CardListener() {
    }

    public void onInfo(int operation, int infocode) {
      if (mEventHandler != null) {
        Message message = mEventHandler.obtainMessage(CARD_MSG_ONINFO, operation , infocode);
        mEventHandler.sendMessage(message);
      }
    }

    public void onError(int operation, int errorcode) {
      if (mEventHandler != null) {
        Message message = mEventHandler.obtainMessage(CARD_MSG_ONERROR, operation,
            errorcode);
        mEventHandler.sendMessage(message);
      }
    }
     public void onCardDetected(int operation) {
      if (mEventHandler != null) {
        // Detection has no code, so arg2 is fixed to 0, and the handler reads only arg1.
        Message message = mEventHandler.obtainMessage(CARD_MSG_DETECTED,  operation, 0);
        mEventHandler.sendMessage(message);
      }
    }
  }

  
  /**
   * This runs on the looper chosen in the constructor. Unknown message types are ignored.
   */
  public class EventHandler extends Handler {
    public PosCardManager mCardManager;

    public EventHandler(PosCardManager paramCardManager, Looper paramLooper) {
      super(paramLooper);
      mCardManager=paramCardManager;
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case CARD_MSG_ONINFO:
        synchronized (mListeners) {
          // The loop holds the mListeners lock on the handler thread and walks a copy of the list,
          // so a listener that registers or unregisters from inside its callback does not disturb
          // the iteration.
          for (Iterator localIterator = new ArrayList(mListeners).iterator(); localIterator.hasNext();) {
            EventListener localEventListener =  (EventListener) localIterator.next();
            try {
              if (DEBUG) {
                PosLog.d(TAG, "onInfolistener= " + localEventListener);
              }
              localEventListener.onInfo(mCardManager, msg.arg1, msg.arg2);
            } catch (Exception localException) {
              PosLog.e(TAG, "Listener for onInfo failed", localException);
            }
          }
        }
        break;
      case CARD_MSG_ONERROR:

        synchronized (mListeners) {
          for (Iterator localIterator = new ArrayList(mListeners).iterator(); localIterator.hasNext();) {
            EventListener localEventListener =  (EventListener) localIterator.next();
            try {
              if (DEBUG) {
                PosLog.d(TAG, "onError listener= " + localEventListener);
              }
              localEventListener.onError(mCardManager, msg.arg1, msg.arg2);
            } catch (Exception localException) {
              PosLog.e(TAG, "Listener for onError failed", localException);
            }
          }
        }
        break;
      case CARD_MSG_DETECTED:
        synchronized (mListeners) {
          for (Iterator localIterator = new ArrayList(mListeners).iterator(); localIterator.hasNext();) {
            EventListener localEventListener =  (EventListener) localIterator.next();
            try {
              if (DEBUG) {
                PosLog.d(TAG, "onCardDetected listener= " + localEventListener);
              }
              localEventListener.onCardDetected(mCardManager,  msg.arg1);
            } catch (Exception localException) {
              PosLog.e(TAG, "Listener for onCardDetected failed", localException);
            }
          }
        }
        break;
      default:
        break;
      }
    }
  }
  /**
   * the configuration parameters
   * include: ICC parameter: 
   * {@link Parameters#KEY_ICCCARD_GET_RESPONSE}
   * {@link Parameters#KEY_ICCCARD_APDU_TIMEOUT}
   * 
   * PICC parameter:
   * {@link Parameters#KEY_PICCCARD_DETECT_OPTIMIZATION}
   * 
   */
  public class Parameters extends PosParameters {
    /**
     * Transfer real commands
     */
    public static final String KEY_ICCCARD_GET_RESPONSE = "icccard-get-response";
    
    /**
     * After getting response, the minimum string sending timeout
     */
    public static final String KEY_ICCCARD_APDU_TIMEOUT = "icccard-apdu-timeout";
    
    
    /**
     * Increase the checking speed of each channel of TYPE A
     */
    public static final String KEY_PICCCARD_DETECT_OPTIMIZATION = "picccard-detect-optimization";

    /**
     * Parameters is a non-static inner class, so it can only be created through a PosCardManager
     * instance.
     */
    public Parameters() {
    }

    /**
     * Set the parameter of whether to switch to the getting response command
     * @param paramInt : the getting response parameter
     */
    public void IccCardSetGetResponse(int paramInt) {
      set(KEY_ICCCARD_GET_RESPONSE,paramInt);
    }
    
    /**
     * Set the minimum string sending timeout related parameters after getting response
     * @param paramInt  : the timeout parameter
     */
    public void IccCardSetApduTimeout(int paramInt) {
      set(KEY_ICCCARD_APDU_TIMEOUT,paramInt);
    }

    /**
     * Obtain the parameter of whether to switch to the getting response command
     * @return the parameter of getting response
     */
    public int IccCardGetGetResponse() {
      return getInt(KEY_ICCCARD_GET_RESPONSE);
    }
    /**
     * Obtain the timeout parameter of string sending
     * @return the timeout parameter of string sending
     */
    public int IccCardGetApduTimeout() {
      return getInt(KEY_ICCCARD_APDU_TIMEOUT);
    }
    /**
     * Set the checking parameters
     * @param paramBoolean true for fast checking, false for normal checking
     */
    public void PiccCardSetDetectOptimization(boolean paramBoolean) {
      set(KEY_PICCCARD_DETECT_OPTIMIZATION,paramBoolean);
    }

    /**
     * The method for obtaining checking parameters
     * @return true for fast checking, false for normal checking
     */
    public boolean PiccCardGetDetectOptimization() {
      return getBoolean(KEY_PICCCARD_DETECT_OPTIMIZATION);
    }
  }
  
}
