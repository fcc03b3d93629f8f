package device.ht30x;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import device.ht30x.card.CardInfo;

import evdezo.cc.common.ByteUtil;
import evdezo.cc.common.NetUtil;
import evdezo.cc.ht30x.CardReader;
import evdezo.cc.ht30x.Ht30xConfig;
import evdezo.cc.ht30x.v3.BaseCardReader;
import evdezo.cc.ht30x.v3.BluetoothSppReader;
import evdezo.cc.ht30x.v3.HidReader;
import evdezo.cc.ht30x.v3.NfcReader;
import evdezo.cc.ht30x.v3.OtgReader;
import evdezo.cc.ht30x.v3.SerialReader;

/**
 * Process-wide singleton; the reader, context and handler it holds are shared by every caller,
 * including CpuCardBase.
 */
public class HT303Reader{
	public String TAG = "HT303Reader";
	public BluetoothAdapter btAdapt;
	public String mServerAddr;
	public int mServerPort;

	public CardReader mReader = null;
	public static Context mContext;
	public static Handler mHandler;
	public static volatile HT303Reader instance = null;

	/**
	 * Non-null arguments replace the stored context and handler even when the instance already
	 * exists. Null arguments keep the earlier ones, so getInstance(null, null) fetches the
	 * instance without changing them.
	 */
	public static HT303Reader getInstance(Context context, Handler handler) {

		if (context != null)
			mContext = context;
		if (handler != null)
			mHandler = handler;
		// Double-checked locking; the volatile field makes a fully built instance visible to other
		// threads.
		if (instance == null) {
			synchronized (HT303Reader.class) {
				if (instance == null)
					instance = new HT303Reader();
			}
		}
		return instance;
	}

	public HT303Reader() {
		mServerPort = 8885;
		btAdapt = BluetoothAdapter.getDefaultAdapter();
	}

	// release readers
	public void UnRegisteReader() {
		if (mReader != null) {
			// Disconnect before release so the reader is closed while still usable.
			DisConnectReader();
			mReader.release();
			mReader = null;
		}
	}

	// select reader type
	public boolean RegisteReader(int in_type) {
		// Returns false until getInstance has been called with a non-null context.
		if (mContext == null)
			return false;
		// Any previous reader is disconnected and dropped before the new one is built.
		if (mReader != null) {
			mReader.disconnect();
			mReader.release();
			mReader = null;
		}
		BaseCardReader tmpReader;
		// Type codes: 10 Bluetooth SPP, 30 NFC, 40 OTG, 50 HID, 60 serial. Any other code leaves
		// mReader null and returns false.
		switch (in_type) {
		case 30:
			tmpReader = new NfcReader();
			mReader = tmpReader;
			break;
		case 10:
			tmpReader = new BluetoothSppReader();
			mReader = tmpReader;
			break;
		case 40:
			tmpReader = new OtgReader();
			mReader = tmpReader;
			break;
		case 50:
			tmpReader = new HidReader();
			mReader = tmpReader;
			break;
		case 60:
			tmpReader = new SerialReader();
			mReader = tmpReader;
			break;
		}
		if (mReader != null) {
			// Takes the stored context and handler, so set them through getInstance beforehand.
			mReader.init(mContext, mHandler);
			return true;
		}
		return false;
	}

	// set the server address and port, resolving the host name if needed
	public void SetServer(String in_addr, int in_port) {
		if (NetUtil.isIpAddress(in_addr)) {
			mServerAddr = in_addr;
		} else {
			// The host lookup runs on a worker thread, since Android forbids network access on the
			// main thread. join() blocks until mServerAddr is set, so the value passed on below is
			// the resolved one.
			final String address = in_addr;
			Thread connect = new Thread(new Runnable() {
				@Override
				public void run() {
					mServerAddr = NetUtil.resolveHost(address);
				}
			});
			connect.start();
			try {
				connect.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The port is stored even when no reader exists yet; it is only pushed to a reader that
		// already exists.
		mServerPort = in_port;
		if (mReader != null) {
			mReader.setServer(mServerAddr, mServerPort);
		}
	}

	// set NFC user and password
	public void SetNFCUser(String name, String pass) {
		Ht30xConfig.nfcUser = name;
		Ht30xConfig.nfcPassword = pass;
	}

	// connect the reader,
	// @obj_param: bluetooth address if the bluetooth spp reader is used
	// return: 10000005 on success, otherwise an error code
	public int ConnectReader(Object obj_param) {
		// failed if reader is null
		if (mReader == null)
			return 30000000;

		// Return codes: 30000000 no reader registered, 30000004 bad Bluetooth address, 10000006
		// connect failed (OTG returns its own last error instead), 10000005 connected.
		boolean success;
		// For SPP, obj_param.toString() must give the device address, and a null obj_param throws.
		if (mReader instanceof BluetoothSppReader) {
			// failed if bluetooth addr is invalid
			if (!BluetoothAdapter.checkBluetoothAddress(obj_param.toString())) {
				Log.d(TAG, "device is NULL!");
				return 30000004;
			}
		}
		// disiconnect
		DisConnectReader();

		// sending connect msg
		if (mHandler != null)
			mHandler.sendEmptyMessage(10000011);

		// connect
		success = mReader.connect(obj_param);

		// return false if connect failed
		// check the connected device
		if (((mReader instanceof SerialReader) || (mReader instanceof HidReader))
				&& GetDeviceInfo() == null) {
			success = false;
		}

		if (!success) {
			// failed
			if (mReader instanceof OtgReader) {
				// get more detail info if OTG
				return ((OtgReader) mReader).getLastError();
			}
			return 10000006;
		} else {
			// sending ok msg
			if (mHandler != null)
				mHandler.sendEmptyMessage(10000005);
		}

		return 10000005;
	}

	// enable asynchronous photo handling
	public void EnableAsyncPhoto(boolean b) {
		Ht30xConfig.asyncPhoto = b;
	}

	// enable the local WLT library to parse the photo,
	// this variable will take effect while ReadIDCardInfo call
	public void EnableLocalWLT(boolean isPC_WLT) {
		// Stored inverted: passing true clears localWltDisabled.
		Ht30xConfig.localWltDisabled = !isPC_WLT;
	}

	// enable map product data
	public void EnableMapData(boolean b) {
		Ht30xConfig.mapDataEnabled = b;
	}

	// disconnect reader
	public void DisConnectReader() {
		if (mReader != null) {
			mReader.disconnect();
		}
	}

	// return connect sate
	public boolean IsConnected() {
		if (mReader != null) {
			return mReader.isConnected();
		}
		return false;
	}

	// get reader device info, defined in DeviceInfo.class
	public DeviceInfo GetDeviceInfo() {
		// From here on methods call mReader directly, so RegisteReader must have succeeded first
		// or they throw.
		return mReader.getDeviceInfo();
	}

	// get the detail of function error
	public int GetLastError() {
		return mReader.getLastError();
	}

	// shut down the reader
	public boolean ShutDown() {
		if (mReader == null)
			return false;
		return mReader.shutDown();
	}

	// query card
	public CardInfo QueryCard() {
		return mReader.queryCard();
	}

	// check if card is white
	public boolean isWhiteCard() {
		return mReader.isWhiteCard();
	}

	// check if card is blank
	public boolean isBlankCard() {
		return mReader.isBlankCard();
	}

	// select card for CPU and IC
	public String SelectCard(byte cardType) {
		return mReader.selectCard(cardType);
	}

	// transmit Apdu given as hex string, return null if send failed
	public String ApduTransmit(String hexApdu) {
		// hexApdu is hex text; for example "0084000008" becomes five bytes.
		byte[] apdu = ByteUtil.hexStringToByte(hexApdu);
		apdu = mReader.apduTransmit(apdu);
		if (apdu != null) {
			return ByteUtil.bytesToHexString(apdu);
		} else {
			return null;
		}
	}

	// transmit Apdu
	public byte[] ApduTransmit(byte[] apdu) {
		return mReader.apduTransmit(apdu);
	}

	// transmit raw data
	public byte[] TransData(byte[] apdu) {
		return mReader.transData(apdu);
	}

	// power on for simcard
	public String SimPower() {
		return mReader.simPower();
	}

	// power on for idcard
	public String IDCardPower() {
		return mReader.idCardPower();
	}

	// send AT cmd
	public boolean SendAtCmd(String cmd) {
		return mReader.sendAtCmd(cmd);
	}

	// read ICCID from simcard
	public String ReadICCID() {
		return mReader.readIccid();
	}

	// read idcard info
	public IDCardInfo ReadIDCardInfo() {
		return mReader.readIdCardInfo();
	}

	// read IMSI from simcard
	public String ReadIMSI() {
		return mReader.readImsi();
	}

	// write IMSI for china unicom
	public int WriteIMSIForUnicom(String IMSI, String extKey) {
		return mReader.writeImsiForUnicom(IMSI, extKey);
	}

	// read SMSC from simcard
	public String ReadSMSC() {
		return mReader.readSmsc();
	}

	// write smsc to simcard
	public boolean WriteSMSC(String smsc) {
		return mReader.writeSmsc(smsc);
	}

	// read dn
	public String ReadDN() {
		return mReader.readDn();
	}

	// mifare 卡Authentication
	public boolean Mifare_Auth(byte block, byte keytype, byte[] CardKey) {
		return mReader.mifareAuth(block, keytype, CardKey);
	}

	// mifare 卡读取
	public byte[] Mifare_Blockread(byte block,byte reserve) {
		return mReader.mifareBlockRead(block, reserve);
	}

	// mifare 卡写入
	public boolean Mifare_Blockwrite(byte blocknumer, byte reserve, byte[] data) {
		return mReader.mifareBlockWrite(blocknumer, reserve, data);
	}

	// mifare 卡set
	public boolean Mifare_Blockset(byte blocknumer, byte reserve, int data) {
		return mReader.mifareBlockSet(blocknumer, reserve, data);
	}

	// mifare 卡inc
	public boolean Mifare_Blockinc(byte blocknumer, byte reserve, int data) {
		return mReader.mifareBlockInc(blocknumer, reserve, data);
	}

	// mifare 卡dec
	public boolean Mifare_Blockdec(byte blocknumer, byte reserve, int data) {
		return mReader.mifareBlockDec(blocknumer, reserve, data);
	}

	// mifare 卡transfer
	public boolean Mifare_Transfer(byte blocknumer, byte reserve) {
		return mReader.mifareTransfer(blocknumer, reserve);
	}

	// mifare 卡Restore
	public boolean Mifare_Restore(byte blocknumer, byte reserve) {
		return mReader.mifareRestore(blocknumer, reserve);
	}
	
	// update firmware
	public boolean UpdtaeFireware(String path) {
		return mReader.updateFirmware(path);
	}
}
