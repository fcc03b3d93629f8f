/*
 * Base for CPU card types that sends file-level APDUs through the shared HT303Reader singleton. It
 * fetches the singleton with null arguments, so any context and handler set earlier stay in place.
 * Both commands check the connection first and accept a reply whose second-to-last byte is 0x90.
 */
package evdezo.cc.cpucard;

import android.util.Log;

import device.ht30x.HT303Reader;

import evdezo.cc.common.ByteUtil;

public abstract class CpuCardBase implements CpuCard{
	public String TAG = "CpuCardBase";
	public HT303Reader reader;
	public String key = "";   //自处理密码认证用到，默认为空
	
	public CpuCardBase() {
		reader = HT303Reader.getInstance(null,null);
	}
	
	@Override
	public void setKey(String newKey) {
		key = newKey;
	}

	@Override
	public byte[] readBinary(String fileID,byte ReadLen){
		
		byte []apdu = {0x00,(byte) 0xB0,0x00,0x00,0x00};
		byte []id = ByteUtil.hexStringToByte(fileID);
		
		if (!reader.IsConnected()){
			Log.e(TAG, "Reader Not Connected!");
			return null;
		}
		
		// The second byte of the file ID, with its top bit set, becomes P1: "0015" gives 0x95.
		// ReadLen goes into the last byte.
		apdu[2] =  (byte) (id[1] |0x80);  //sfi = id
		apdu[4] = ReadLen;
		
		byte []resp = reader.ApduTransmit(apdu);
		if (resp != null && resp[resp.length - 2] == (byte)0x90){
			
			// Drops the two trailing status bytes so only the data is returned.
			byte []tmp = new byte[resp.length - 2];
			System.arraycopy(resp, 0, tmp, 0, resp.length - 2);
			
			return tmp;
		}
		else{
			Log.e(TAG,"Read File Error");
			return null;
		}
	}
	
	@Override
	public boolean selectFile(String fileID){
		byte []sendApdu = {0x00,(byte)0xA4,0x00,0x00,0x02,0x00,0x00};
		
		byte []fid = ByteUtil.hexStringToByte(fileID);
		
		if (!reader.IsConnected()){
			Log.e(TAG, "Reader Not Connected!");
			return false;
		}
		 
		sendApdu[5] = fid[0];
		sendApdu[6] = fid[1];
		byte []resp = reader.ApduTransmit(sendApdu);
		if (resp != null && resp[resp.length - 2] == (byte)0x90){
			return true;
		}
		else{
			Log.e(TAG, "Get Rand Num Error");
			return false;
		}
	}
}
