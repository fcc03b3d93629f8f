/*
 * Drives a USB OTG card reader. connectDevice finds the device matching vendorId/productId, claims
 * interface 0, maps its in and out endpoints, starts a CommandThread and registers a detach
 * receiver, moving state from 0 to 2. Each operation checks that state, builds a command frame,
 * passes it to CommandThread through the synchronized doInBackground and calls launchLatch before
 * reading a result field. Those fields (m1Data, i2cReadData, lostPacketRet, fpPowerRet and others)
 * are filled by handleDataWithDM, handleDataWithCA or the static setters, and are preset to a
 * pending value so a missing reply leaves that value. disconnectOtg stops the thread and resets
 * state to 0.
 */
package com.cyrelio.sdk.otg;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import com.cyrelio.sdk.DataTransfer;
import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.KaerReadClient;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.CardCode;
import com.cyrelio.sdk.utils.FileUtils;
import com.cyrelio.sdk.utils.LogUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class OtgReadClient extends KaerReadClient {
	public UsbDevice usbDevice = null;
	public UsbInterface usbInterface = null;
	public UsbDeviceConnection deviceConnection = null;
	public UsbManager usbManager;

	public UsbEndpoint inEndpoint;
	public UsbEndpoint outEndpoint;
	/**
	 * These are the default IDs matched in connectDevice; setVidPid replaces them and only affects
	 * later connectDevice calls.
	 */
	public int vendorId = 0x5000; // 20480
	public int productId = 0x0500; // 1280
	/*
	 * 标记广播是否已注册
	 */
	public boolean receiverRegistered = false;
	/**
	 * Registered for ACTION_USB_DEVICE_DETACHED in connectDevice; receiverRegistered guards the
	 * unregister in disconnectOtg and disconnectServer so it happens once.
	 */
	public BroadcastReceiver detachReceiver = new UsbDetachReceiver(this);
	/**
	 * Shared instance created lazily by getInstance; connectServer passes this static value to
	 * init, not the receiving object.
	 */
	public static OtgReadClient instance;

	public byte[] certData;
	public byte[] m1Data;
	public byte[] i2cReadData;
	public int lostPacketRet;
	public int i2cWriteRet;
	public int fpPowerRet;

	/**
	 * Static, so one CommandThread is shared by all instances; doInBackground sends through it and
	 * disconnectOtg interrupts and clears it.
	 */
	public static CommandThread commandThread;
	public int state = 0;// 0:未连接 2:已连接
	public final byte[] sbkCommand = { (byte) 0x12, (byte) 0x00 };
	public final byte[] m1Command = { (byte) 0x01, (byte) 0x00 };
	/**
	 * True only while readIDCardWihoutNet runs inside readCardOnce; HeartbeatTask sends frames
	 * only while it is set, and stopWatchdog clears it.
	 */
	public boolean readInProgress;// 读卡操作中
	/**
	 * Read only by connectDevice when it moves state from 0 to 2; set through
	 * openMaintenanecThread.
	 */
	public boolean maintenanceEnabled;

	/**
	 * Reassembly state for readCertWithBD: totalPackets and packetNum are set through the static
	 * setters, receivedPackets holds 1-based packet numbers as Integers, and missedPackets is
	 * rebuilt by checkAllPacketsReceived.
	 */
	public int totalPackets;
	public int packetNum;
	public ArrayList receivedPackets;
	public ArrayList missedPackets;
	public Runnable watchdogTask = new HeartbeatTask(this);

	public DataTransfer dataTransfer = new DataTransfer(3072);
	/**
	 * Scratch buffers returned by getHeaderBuffer, getShortBuffer and getPacketBuffer.
	 */
	public byte[] headerBuffer = new byte[7];
	public byte[] shortBuffer = new byte[5];
	public byte[] packetBuffer = new byte[64];

	/**
	 * Returns 0 when the device is connected or already connected. It returns 217 with no USB
	 * devices, 219 when none matches the IDs, 218 without permission, and 221 when opening or
	 * claiming fails.
	 */
	public int connectDevice(Context context) {
		this.context = context;
		usbDevice = null;
		LogUtils.i("搜寻设备");

		// 通过usbmanager管理来获取设备列表
		usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

		// 获得设备列表的迭代器
		Iterator<UsbDevice> deviceIterator = null;

		if (deviceList.size() <= 0) {
			return 217;

		} else {
			LogUtils.i("get device  list  = " + deviceList.size());

			// This check comes after the empty-list check, so an unplugged reader returns 217 even
			// while state is 2.
			if(state == 2){
				LogUtils.i("设备已连接，不用重新连接");
				return 0;
			}
			// If nothing matches, usbDevice is left as the last device iterated, which is why the
			// IDs are checked again below.
			for (deviceIterator = deviceList.values().iterator(); deviceIterator.hasNext();) {
				usbDevice = deviceIterator.next();
				if (usbDevice == null) {
					continue;
				}
				LogUtils.i("get device  list  = " + usbDevice.getVendorId() + "，" + usbDevice.getProductId() + ", " + usbDevice.getInterfaceCount());
				if (usbDevice.getVendorId() == vendorId && usbDevice.getProductId() == productId) {
					// 获取相同产商ID的设备
					break;
				}
			}

			// 对获取到权限的USB设备进行操作
			PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this.context, 0,
					new Intent("com.android.example.USB_PERMISSION"), 0);

			if (usbDevice != null && usbDevice.getVendorId() == vendorId &&
					usbDevice.getProductId() == productId) {


				int interfaceCount = usbDevice.getInterfaceCount();
				LogUtils.i("interfaceCount:" + interfaceCount);
				if (interfaceCount>0){
					try {
						// Only interface 0 is used; any endpoint that is not IN is taken as OUT,
						// and when several share a direction the last one wins.
						this.usbInterface = usbDevice.getInterface(0);

						LogUtils.i("usbinterface[0].getEndpointCount() = "+usbInterface.getEndpointCount());

						for (int j = 0; j < usbInterface.getEndpointCount(); j++) {

							UsbEndpoint point = usbInterface.getEndpoint(j);
							LogUtils.i("endpoint[0][" + j + "].getDirection() = " + point.getDirection()+",point.getType ="+point.getType());
							if (point.getDirection() == UsbConstants.USB_DIR_IN) {
								inEndpoint = point;
							} else {
								outEndpoint = point;
							}
						}

					}catch (Exception e){
						LogUtils.e("getInterface "+e.getMessage());
					}

				}

				// requestPermission is asynchronous, so a device without permission fails the
				// second check and returns 218; a later call after the grant can continue.
				if (!usbManager.hasPermission(usbDevice)) {
					LogUtils.i("manager has not Permission,request2");
					usbManager.requestPermission(usbDevice, mPermissionIntent);
				}

				if (!usbManager.hasPermission(usbDevice)) {
					return 218;
				}

				deviceConnection = usbManager.openDevice(usbDevice);
				if (deviceConnection != null && usbInterface != null) {
					if (deviceConnection.claimInterface(usbInterface, true)) {
						// Thread start and receiver registration happen only on the 0-to-2
						// transition, so a repeated successful claim returns 0 without starting a
						// second CommandThread.
						if(state == 0){
							state = 2;

							commandThread = new CommandThread(this);
							commandThread.start();

							// 注册广播
							receiverRegistered = true;
							IntentFilter localIntentFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
							context.registerReceiver(detachReceiver,localIntentFilter);

							if (maintenanceEnabled) {
								LogUtils.i("需要开启维护线程");
								MaintenanceThread maintenanceThread = new MaintenanceThread(this);
								maintenanceThread.start();
							}
						}
						return 0;
					}

				}
				// A connection that was opened but not claimed is closed and nulled, so
				// MaintenanceThread and later checks see no connection.
				if (deviceConnection != null) {
					deviceConnection.close();
					deviceConnection = null;
				}
				return 221;

			} else {
				return 219;

			}
		}

	}

	public int connectServer(Context context, String addr, int port, String userId, String password, boolean https) {
		this.account = userId;
		this.password = password;
		String url = (https ? "wss" : "ws") + "://" + addr + ":" + port;
		return connectServer(context, url, userId, password);
	}

	public int connectServer(Context context, String mUrl, String userId, String password) {

		// An empty or null URL returns 8 without calling init.
		if (TextUtils.isEmpty(mUrl)) {
			return 8;
		}

		return super.init(instance, context, mUrl, userId, password);
	}

	public IDCardItem readCardWithSync() {
		return readCertWithNet();
	}

	public IDCardItem readCertWithNet() {
		// 检测读卡器是否连接,成功后获取设备信息并开始读卡
		retIDCard = null;
		// A failure code is wrapped into an item; on success retIDCard holds whatever was set
		// during the wait in initAfterConnect, and notifyResult runs in both cases.
		int ret = initAfterConnect();
		if (ret != 0) {
			retIDCard = new IDCardItem(ret);
		}
		notifyResult(retIDCard);
		return retIDCard;
	}

	/**
	 * 读取证书,无连接网络服务器
	 *
	 * @return
	 */
	public IDCardItem readCertWithoutNet() {
		setInstance(this);

		IDCardItem item = null;
		// Makes up to three attempts and stops as soon as retCode is 1. A null result becomes code
		// 65 so the check never dereferences null, and each failure is logged with its
		// description.
		for (int i = 0; i <= 2; i++) {
			item = readCardOnce();
			if (item == null) {
				item = new IDCardItem(65);
			}
			if (item.retCode == 1) {
				break;
			} else {
				FileUtils.writeFile("readCertWithoutNet 第 " + (i + 1) + "次 ret " + item.retCode + ", 描述:" + CardCode.errorCodeDescription(item.retCode));
				LogUtils.e("readCertWithoutNet 第 " + (i + 1) + "次 ret " + item.retCode);
			}
		}
		return item;
	}

	/**
	 * 分包数据回来时拼装证书数据,缺包时重新请求
	 * @return
	 */
	public IDCardItem readCertWithBD() {
		setInstance(this);

		IDCardItem item = null;
		// Each outer attempt resets the reassembly state before reading, so packets from a failed
		// attempt are never merged with the next.
		for (int i = 0; i <= 2; i++) {
			totalPackets = 0;
			packetNum = 0;
			certData = null;
			receivedPackets = new ArrayList();
			missedPackets = null;
			item = readCardOnce();

			// Codes 0x80 and 0x81 end all attempts at once.
			if( item.retCode == 0x80 || item.retCode == 0x81 ){
				return item;
			}

			// This call also rebuilds missedPackets, which is used below; on success the first 7
			// bytes of certData are dropped.
			if (checkAllPacketsReceived()) {
				item = new IDCardItem(Arrays.copyOfRange(certData, 7 , certData.length));
				return item;
			}

			if (item.retCode != 1) {
				// 丢包最大允许数
				if (missedPackets.size() > 0 && missedPackets.size() <= 4) {
					// Runs up to three rounds. Each round requests every listed packet, stops at
					// the first nonzero reply, then rechecks, which narrows missedPackets for the
					// next round; e.g. total 6 with 1, 2, 4, 6 received requests 3 and 5.
					for (int j = 0; j <= 2; j++) {
						for (int k = 0; k < missedPackets.size(); k++) {
							int lostRet = requestLostPacket((Integer) missedPackets.get(k));
							LogUtils.w("lostPackets ret " + lostRet);
							if (lostRet != 0) {
								break;
							}
						}

						if (checkAllPacketsReceived()) {
							return new IDCardItem(Arrays.copyOfRange(certData, 7 , certData.length));
						}
						// If a round still leaves gaps, the attempt's result becomes 220.
						item = new IDCardItem(220);
					}
				}
			}

		}
		return item;
	}

	/**
	 * 单次读身份证
	 *
	 * @return
	 */
	private IDCardItem readCardOnce() {
		retIDCard = null;
		int ret = checkConAvailable();
		if (ret != 0) {
			retIDCard = new IDCardItem(ret);
		} else {
			// readFlag stays true for the whole search-select-read sequence, which stops
			// MaintenanceThread from sending its keep-alive frame.
			readFlag = true;

			ret = searchIDCardWithoutNet();
			LogUtils.i("searchIDCardWithoutNet " + ret);
			// Search accepts 0, 128 or 2 and select accepts 0, 129 or 2; any other code skips the
			// remaining steps and becomes the result.
			if (ret == 0 || ret == 128 || ret == 2) {
				ret = selectIDCardWithoutNet();
				LogUtils.i("selectIDCardWithoutNet " + ret);
				if (ret == 0 || ret == 129 || ret == 2) {
					// readInProgress brackets only the read step, which is the window in which
					// HeartbeatTask sends frames.
					readInProgress = true;
					ret = readIDCardWihoutNet();
					readInProgress = false;
				} else {
					LogUtils.w("selectIDCardWithoutNet " + ret + ", 描述:" + CardCode.errorCodeDescription(ret));
				}
			} else {
				LogUtils.w("searchIDCardWithoutNet " + ret + ", 描述:" + CardCode.errorCodeDescription(ret));
			}
		}

		// If nothing set retIDCard during the steps, the last step's return code is wrapped.
		if (retIDCard == null) {
			retIDCard = new IDCardItem(ret);
		}

		readFlag = false;
		return retIDCard;
	}

	private boolean checkAllPacketsReceived() {
		// 检查所需要的包是否全部收到
		missedPackets = new ArrayList();
		// A total of 0 means no packet count has been stored, so the method returns false and
		// leaves missedPackets empty.
		if (this.totalPackets == 0) {
			return false;
		}
		// Completeness is judged by count alone, not by which numbers arrived.
		if (receivedPackets.size() == this.totalPackets) {
			LogUtils.i("checkPack success ");
			return true;
		}
		// Packet numbers run from 1 to totalPackets; e.g. total 5 with 1, 2 and 4 received yields
		// missed 3 and 5.
		for (int i = 1; i <= this.totalPackets; i++) {
			if (!receivedPackets.contains(i)) {
				missedPackets.add(i);
				LogUtils.w("checkPack missedPack " + i);
			}
		}
		return false;
	}

	private int requestLostPacket(int packetId) {
		if (checkConAvailable() == 0) {
			// Preset to 2 so that 2 is returned if no reply calls setLostPacketRet; when not
			// connected, the previous value is returned unchanged.
			lostPacketRet = 2;
			// The buffer holds cmd_lost_pack plus one id byte, so cmd_lost_pack must be at most 2
			// bytes, and an id above 255 keeps only its low 8 bits (300 becomes 44).
			ByteBuffer command = ByteBuffer.allocate(3);
			command.put(cmd_lost_pack);
			command.put((byte) packetId);
			byte[] data = getCommandA(command.array());
			LogUtils.i("getLostPackets " + packetId);
			doInBackground(data);
			LogUtils.i("getLostPackets doInBackground ");
			launchLatch(1);
		}
		return lostPacketRet;
	}

	@Override
	public int checkConAvailable() {
		if (state != 2) {
			return 217;
		}
		return 0;
	}

	public void setVidPid(int vid, int pid) {
		this.vendorId = vid;
		this.productId = pid;
	}

	/*
	 * 初始化读卡器
	 */
	private int initAfterConnect() {
		// Returns 217 if not connected, otherwise the status-check code; device info is fetched
		// only when it is missing.
		if (state != 2) {
			return 217;
		}

		LogUtils.i("连接设备成功");
		int ret = checkReadClientStatus();
		if (ret == 0) {
			if (mDeviceInfo == null || TextUtils.isEmpty(mDeviceInfo.deviceType)) {
				getDeviceInfo();
			}
			readBegin();
			// Preset to code 2 before launchLatch(15), so that is the result unless card data
			// replaces it.
			this.retIDCard = new IDCardItem(2);
			launchLatch(15);
		}
		return ret;
	}

	public byte[] readM1Card() {
		int ret = checkConAvailable();
		if (ret == 0) {
			// m1Data is cleared before sending, so null is returned when nothing calls setM1Data
			// in time.
			byte[] cmd = getCommandA_pre(this.m1Command, (byte) 96);
			m1Data = null;
			doInBackground(cmd);
			launchLatch(5);
		}
		return m1Data;
	}

	public boolean disconnectOtg() {
		this.mDeviceInfo = null;

		// The receiver and device info are released even when not connected, in which case false
		// is returned.
		if (receiverRegistered) {
			receiverRegistered = false;
			this.context.unregisterReceiver(this.detachReceiver);
		}

		if (state == 2) {
			// Only the shared CommandThread is stopped; deviceConnection is left as is, and
			// MaintenanceThread loops while it is non-null.
			Thread thread = commandThread;
			if (thread != null) {
				thread.interrupt();
				commandThread.stopWork();
				commandThread = null;
			}

			state = 0;
		}else {
			return false;
		}
		return true;
	}

	public void readSBKWith8310() {
		if (checkConAvailable() == 0) {
			byte[] cmd = getCommandA(this.sbkCommand);
			// Byte 4 of the frame from getCommandA is overwritten with 80 after the frame is
			// built.
			cmd[4] = 80;
			doInBackground(cmd);
			launchLatch(5);
		}
	}

	@Override
	public void disconnectServer() {
		super.disconnectServer();

		if (receiverRegistered) {
			receiverRegistered = false;
			this.context.unregisterReceiver(this.detachReceiver);
		}

	}

	@Override
	public synchronized void doInBackground(byte[] data) {
		try {
			commandThread.sendData(data);
		} catch (Exception e) {
			LogUtils.e("doInBackground " + e.getMessage());
		}
	}

	public int getOtgState() {
		return this.state;
	}

	public void handleDataWithDM(byte[] data, int dataLen) {
		LogUtils.i(dataLen + " handleDataWithDM " + ByteUtils.formatData(data, 64));
		try {
			// Byte 2 is the status: 0x90 gives 0, anything else its signed value (0x85 gives
			// -123). On success with dataLen above 4, bytes 3 to dataLen-2 are kept, so dataLen 10
			// keeps 6 bytes; short arrays throw and are only logged.
			if (data[2] == (byte) 0x90) {
				this.i2cWriteRet = 0;
				if (dataLen > 4) {
					this.i2cReadData = Arrays.copyOfRange(data, 3, dataLen - 1);
				}
			} else {
				this.i2cWriteRet = (int) data[2];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean handleDataWithCA(byte[] data, int dataLen) {
		// Arrays.copyOf pads to 2 bytes, so no length check is needed; replies to other commands
		// go to the base class.
		if (Arrays.equals(Arrays.copyOf(data, 2), cmd_fp_power)) {
			this.fpPowerRet = data[2] == (byte) 0x90 ? 0 : data[2];
			return true;
		}

		return super.handleDataWithCA(data, dataLen);
	}

	@Override
	public void returnData(IDCardItem item) {
		super.returnData(item);
	}

	/**
	 * 设置连接设备时是否开启维护线程
	 */
	public void openMaintenanecThread(boolean enable) {
		// Takes effect only at the next connectDevice that moves state from 0 to 2.
		maintenanceEnabled = enable;
	}

	@Override
	public String getReaderMac() {
		if (mDeviceInfo != null) {
			return new String(mDeviceInfo.id);
		}
		return "";
	}

	@Override
	public int getReaderType() {
		return 31;
	}

	@Override
	public String getReaderName() {
		if (mDeviceInfo != null) {
			return mDeviceInfo.data;
		}
		return "";
	}

	@Override
	public String getReaderVersion() {
		// getReaderName and getReaderVersion both return the same data field.
		if (mDeviceInfo != null) {
			return mDeviceInfo.data;
		}
		return "";
	}

	@Override
	public String getSoftVersion() {
		return "android_5.8.8_202005071641";
	}


	public int checkLCDStatus() {
		if (state != 2) {
			return 217;
		}
		// Sends a fixed frame, waits for no reply and returns 0 at once.
		doInBackground(new byte[]{(byte) 0xA5, (byte) 0xA5, (byte) 0x00, (byte) 0x5f, (byte) 0x00, (byte) 0x01, (byte) 0x01, (byte) 0x2d});

		return 0;
	}

	/**
	 * The parameter shadows the state field and is the value sent, not the connection state.
	 * fpPowerRet is 217 when not connected, preset to 2, and replaced by handleDataWithCA when a
	 * reply arrives.
	 */
	public int fpPowerControl(int state) {
		fpPowerRet = checkConAvailable();
		if (fpPowerRet == 0) {
			this.fpPowerRet = 2;
			ByteBuffer command = ByteBuffer.allocate(3);
			command.put(cmd_fp_power);
			command.put((byte) state);
			byte[] data = getCommandA(command.array());

			doInBackground(data);
			launchLatch(5);
		}
		return fpPowerRet;
	}

	public int I2C_WriteCrypt(byte[] writeData, int length) {
		i2cWriteRet = checkConAvailable();
		if (i2cWriteRet == 0) {
			this.i2cWriteRet = 2;
			// Arrays.copyOf pads writeData with zeros when length exceeds it and truncates it when
			// shorter; the pending value 2 is replaced by handleDataWithDM.
			ByteBuffer command = ByteBuffer.allocate(cmd_i2c_writecrypt.length + length);
			command.put(cmd_i2c_writecrypt);
			command.put(Arrays.copyOf(writeData, length));

			byte[] cmdBytes = getCommandA_pre(command.array(), (byte) 64);
			doInBackground(cmdBytes);
			launchLatch(5);
		}
		return i2cWriteRet;
	}

	/**
	 * Returns 217 if not connected and 2 if no data arrived. Otherwise it returns 0 after copying
	 * i2cReadData into values, which must be at least that long or arraycopy throws; len is sent
	 * as one byte.
	 */
	public int I2C_ReadCrypt(byte[] values, int len) {
		int ret = checkConAvailable();
		if (ret == 0) {
			ret = 2;
			this.i2cReadData = null;
			ByteBuffer command = ByteBuffer.allocate(3);
			command.put(cmd_i2c_readcrypt);
			command.put((byte) len);
			byte[] readCryptKey = getCommandA_pre(command.array(), (byte) 64);
			doInBackground(readCryptKey);
			launchLatch(5);

			if (this.i2cReadData != null) {
				System.arraycopy(this.i2cReadData, 0, values, 0, this.i2cReadData.length);
				ret = 0;
			}
		}

		return ret;
	}

	/**
	 * Static accessors let package classes such as HeartbeatTask and MaintenanceThread reach this
	 * client's fields; each setter returns the value it stores.
	 */
	public static int setTotalPackets(OtgReadClient client, int totalPackets) {
		client.totalPackets = totalPackets;
		return totalPackets;
	}

	public static byte[] getBufferD2(OtgReadClient client) {
		return client.D;
	}

	/**
	 * releaseLatchA, B and C all call cancelLatch; every getPreBuffer variant returns A_pre, and
	 * getBufferB2, C2 and D2 duplicate getBufferB, C and D.
	 */
	public static void releaseLatchC(OtgReadClient client) {
		client.cancelLatch();
	}

	public static byte[] getBufferC2(OtgReadClient client) {
		return client.C;
	}

	public static byte[] getPreBufferC(OtgReadClient client) {
		return client.A_pre;
	}

	public static void releaseLatchA(OtgReadClient client) {
		client.cancelLatch();
	}

	public static ArrayList getReceivedPackets(OtgReadClient client) {
		return client.receivedPackets;
	}

	public static int getPacketNum(OtgReadClient client) {
		return client.packetNum;
	}

	public static byte[] getCertData(OtgReadClient client) {
		return client.certData;
	}

	public static byte[] setCertData(OtgReadClient client, byte[] certData) {
		client.certData = certData;
		return certData;
	}

	public static byte[] getBufferB2(OtgReadClient client) {
		return client.B;
	}

	public static int dispatchData(OtgReadClient client, byte[] data, byte[] extra) {
		return client.handleData(data, extra);
	}

	public static int getTotalPackets(OtgReadClient client) {
		return client.totalPackets;
	}

	public static byte[] getPreBufferB(OtgReadClient client) {
		return client.A_pre;
	}

	public static byte[] getPreBufferD(OtgReadClient client) {
		return client.A_pre;
	}

	public static void releaseLatchB(OtgReadClient client) {
		client.cancelLatch();
	}

	public static byte[] getPreBufferA(OtgReadClient client) {
		return client.A_pre;
	}

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static OtgReadClient getInstance() {
		if (instance == null) {
			instance = new OtgReadClient();
		}

		return instance;
	}

	public static byte[] getBufferB(OtgReadClient client) {
		return client.B;
	}

	public static byte[] getBufferD(OtgReadClient client) {
		return client.D;
	}

	public static byte[] getBufferC(OtgReadClient client) {
		return client.C;
	}

	public static byte[] getShortBuffer(OtgReadClient client) {
		return client.shortBuffer;
	}

	public static byte[] getHeaderBuffer(OtgReadClient client) {
		return client.headerBuffer;
	}

	public static byte[] setM1Data(OtgReadClient client, byte[] data) {
		client.m1Data = data;
		return data;
	}

	public static int setPacketNum(OtgReadClient client, int i) {
		client.packetNum = i;
		return i;
	}

	public static byte[] getPacketBuffer(OtgReadClient client) {
		return client.packetBuffer;
	}

	public static boolean getReadFlag(OtgReadClient client) {
		return client.readFlag;
	}

	public static boolean isReadInProgress(OtgReadClient client) {
		return client.readInProgress;
	}

	public static void stopWatchdogOf(OtgReadClient client) {
		client.stopWatchdog();
	}

	public static int setLostPacketRet(OtgReadClient client, int i) {
		client.lostPacketRet = i;
		return i;
	}

	/**
	 * Called when HeartbeatTask finds no read in progress: it removes pending heartbeat posts and
	 * clears readInProgress, and any exception is only printed.
	 */
	private void stopWatchdog() {
		try {
			getHanlder().removeCallbacks(watchdogTask);
			readInProgress = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
