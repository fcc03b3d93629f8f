/*
 * Reads raw bytes from the magnetic service and decodes a track string from them. readRawData
 * connects through ensureConnected and returns null on any failure; readTrack passes the bytes to
 * extractTrackData, which cuts a fixed 88-byte window for decodeTrack. decodeTrack inverts the
 * bits and regroups them into 5-bit words with unpackBits. It maps words whose upper bits match
 * parityBits to charTable characters through decodeChar, trying several bit alignments and keeping
 * the longest result.
 */
package com.renletro.devices;

import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;

import com.renletro.lookup.IServiceLookup;

import java.util.Arrays;

/**
 * 磁头设备类
 */
public final class MagneticReader implements com.renletro.api.IMagneticReader
{
	//定义PlatformHelper对象
	public PlatformHelper platform;

	//关联的磁头设备服务
	public com.renletro.magnetic.IMagneticService service;
	
	
	public MagneticReader()
	{
		//初始化操作
		platform = (PlatformHelper)PlatformHelper.getInstance();
		//判断当前是否支持
		if(platform.isSupported())
			//绑定磁头设备服务
			bindService();
	}
	
	/**
	 * 绑定磁头设备服务
	 */
	private void bindService() {
		//获取业务接口服务
		IServiceLookup serviceLookup = platform.getServiceLookup();
		try {
			//获取指定接口服务对象
			IBinder iBinder =  serviceLookup.getService("service_magnetic");
			if(iBinder !=null) {
				//转化为接口对象
				service = com.renletro.magnetic.MagneticServiceStub.asInterface(iBinder);
				if(service !=null) {
					//注册到应用程序服务集合中
					service.register(platform.getClientId());
				}
			}else {
				//不支持该服务
				platform.setError(String.format("不支持 %s能力！", "MagneticReader"));
			}
		}catch(RemoteException e) {
			e.printStackTrace();
			platform.setError(e.getMessage());
		}
	}
	
	//#region 磁头解析
	public static final char[] charTable = "0123456789:;<=>?".toCharArray();
	public static final char[] asciiTable = " !'#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_".toCharArray();
	public static final byte[] parityBits = new byte[] { 1, 0, 0, 1, 0, 1, 1, 0, 0, 1, 1, 0, 1, 0, 0, 1 };
	public static final byte[] shiftedParityBits = new byte[16];
	
	static {
		// 预先计算带奇校验位的字符码表
		for (int i = 0; i < parityBits.length; i++) {
			// Each entry combines the table bit at position 4 with the index in the low four bits.
			shiftedParityBits[i] = (byte) ((parityBits[i] << 4) | i);
		}
	}

	public static boolean hasValidParity(int shiftedData) {
        // A value passes only if its bits above the low nibble equal the table entry. For example,
        // 0x23 fails because 0x23>>4 is 2, and negative bytes fail because the shift stays
        // negative.
        return (shiftedData >> 4) == parityBits[shiftedData & 0x0F];
    }
	/**
	 * 查找字符串有效长度（以非法字符为结束）
	 * @param bytes
	 * @return
	 */
	public static int validLength(byte[] bytes) {
		// Returns the index of the first word that decodeChar rejects, or the full length when
		// every word decodes.
		int length = bytes.length;
		for (int i = 0; i < bytes.length; i++) {
			if (decodeChar(bytes[i]) == 0) {
				length = i;
				break;
			}
		}
		return length;
	}

	/**
	 * 查找两个相同连续字节的位置
	 * @param bytes
	 * @param value
	 * @return
	 */
	public static int indexOfDoubleByte(byte[] bytes, byte value) {
		for (int i = 0; i < (bytes.length - 1); i++) {
			if (bytes[i] == value && bytes[i + 1] == value) {
				return i;
			}
		}
		// Returns 0 both when no pair exists and when the pair starts at index 0; decodeTrack
		// rejects either case.
		return 0;
	}
	// 字节解包
	public static byte[] unpackBits(byte[] bytes, int fromIndex, int toIndex) {
		byte[] word;
		if (fromIndex <= toIndex) {
			// Bits are read most-significant first within each byte and packed least-significant
			// first into each word. Leftover bits that cannot fill five are dropped: fromIndex 0
			// and toIndex 16 give three words from bits 0 to 14.
			word = new byte[(toIndex - fromIndex) / 5];
			for (int i = 0; i < word.length; i++) {
				int min = i * 5 + fromIndex;
				for (int j = 0; j < 5; j++) {
					int k = min + j;
					word[i] |= ((bytes[k >> 3] >> (7 - (k & 7))) & 1) << j;
				}
			}
		} else {
			word = new byte[(fromIndex - toIndex) / 5];
			for (int i = 0; i < word.length; i++) {
				// The reverse read starts at the bit just before fromIndex and walks down, so the
				// last bit in range becomes bit 0 of the first word.
				int min = fromIndex - i * 5 - 1;
				for (int j = 0; j < 5; j++) {
					int k = min - j;
					word[i] |= ((bytes[k >> 3] >> (7 - (k & 7))) & 1) << j;
				}
			}
		}
		return word;
	}
	// 解码字符
	public static char decodeChar(int data) {
		// Returns char 0 for a rejected word, which callers use as the stop marker.
		return hasValidParity(data) ? charTable[data & 0x0F] : 0;
	}

	// 字节反转
	public static void invertBytes(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			// XOR with all ones flips every bit; the cast keeps the low eight.
			bytes[i] = (byte) (bytes[i] ^ 0xFFFFFFFF);
		}
	}

	/**
	 * 解析磁道数据
	 * @param trackData
	 * @return
	 */
	public static String decodeTrack(byte[] trackData) {

		String track = null;
		int strLength = 0;

		// 查找第二磁道的长度
		int end = indexOfDoubleByte(trackData, (byte) -1);
		// No pair of 0xFF bytes, or fewer than five bytes before the first pair, is treated as no
		// data.
		if (end <= 4) {
			return null;
		}
		// 提取第二磁道的字节数据
		trackData = Arrays.copyOf(trackData, end);
		invertBytes(trackData);

		// The eight start shifts cover each alignment of a 5-bit word against byte boundaries when
		// reading backward. Each read that starts with ';' followed by a valid word is decoded,
		// and the longest string wins.
		for (int i = 0; i < 8; i++) {
			byte[] track2bytes = unpackBits(trackData, trackData.length * 8 - i, 0);

			if (decodeChar(track2bytes[0]) == ';' && decodeChar(track2bytes[1]) != 0) {
				strLength = validLength(track2bytes);
				StringBuilder sb = new StringBuilder();
				// Starting at 1 skips the leading ';', and either '?' or an invalid word ends the
				// string.
				for (int j = 1; j < strLength; j++) {
					char decodeChar = decodeChar(track2bytes[j]);
					if (decodeChar == 0 || decodeChar == '?') {
						break;
					}
					sb.append(decodeChar);
				}
				if (track == null || track.length() < sb.length()) {
					track = sb.toString();
				}
			}
		}

		// When the backward reads gave nothing or at most four characters, a forward read from bit
		// 0 is tried; if it starts correctly, its result replaces the earlier one even when
		// shorter.
		if (track == null || track.length() <= 4) {
			byte[] track2bytes = unpackBits(trackData, 0, trackData.length * 8);

			if (decodeChar(track2bytes[0]) == ';' && decodeChar(track2bytes[1]) != 0) {
				strLength = validLength(track2bytes);
				StringBuilder tmpTrack = new StringBuilder();
				for (int j = 1; j < strLength; j++) {
					char decodeChar = decodeChar(track2bytes[j]);
					if (decodeChar == 0 || decodeChar == '?') {
						break;
					}
					tmpTrack.append(decodeChar);
				}
				track = tmpTrack.toString();
			}
		}

		// Results shorter than four characters are discarded, so a four-character backward result
		// kept above still passes.
		if (track == null || track.length() < 4) {
			return null;
		}
		return track;
	}

	/**
	 * 提取第二磁道数据
	 * @param dataBytes
	 * @return
	 */
	public static String extractTrackData(byte[] dataBytes) {

		int minLength = 270;
		// Input shorter than 270 bytes is rejected; otherwise bytes 90 to 177 are decoded.
		if (dataBytes.length < minLength) {
			return null;
		}
		byte[] track2ByteData = Arrays.copyOfRange(dataBytes, 90, 90 + 88);
		return decodeTrack(track2ByteData);
	}
	//#endregion
	
	
	/**
	 * 连接设置检查
	 */
	private void ensureConnected() {
		if(!platform.isSupported()) 
			return;
		if(service!=null) {
			IBinder iBinder = service.asBinder();
			// The current service is kept only while its binder is alive locally and answers a
			// ping.
			if((iBinder.isBinderAlive())&&(iBinder.pingBinder())) {
				return;
			}
		}
		
		service = null;
		bindService();
		if(service == null) {
			platform.onServiceUnavailable(MagneticReader.class.getName());
		}
	}
	/* (non-Javadoc)
	 * @see com.renletro.api.IMagneticReader#readTrack()
	 */
	@Override
	public final String readTrack() {
		
		byte[] rawBytes = readRawData();
		// Null comes back when there is no service, the read fails, or no track decodes.
		if(rawBytes!=null) {
			//磁道解析
			return extractTrackData(rawBytes);
		}
		
		return null;
	}

	public final byte[] readRawData() {
		this.ensureConnected();
		if(this.service!=null) {
			try {
				// Every exception from the remote read, including DeadObjectException, is printed
				// and turned into a null result.
				return this.service.read();
			} catch (DeadObjectException e) {
				// 连接断开时处理
		        e.printStackTrace();
			} catch (Exception e) {
				// 调用服务发生异常时处理
		        e.printStackTrace();
			}
		}
		return null;
	}
}
