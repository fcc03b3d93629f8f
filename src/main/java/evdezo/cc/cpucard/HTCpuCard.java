/*
 * Performs challenge-response authentication. It asks the card for an 8-byte challenge, encrypts
 * it with triple DES in ECB mode under key, and sends the result back. It returns true only when
 * the reply's second-to-last byte is 0x90.
 */
package evdezo.cc.cpucard;

import android.util.Log;

import evdezo.cc.common.ByteUtil;
import evdezo.cc.common.DesUtils;

public class HTCpuCard extends CpuCardBase{
	public String cardTag = "HTCpuCard";
	
	@Override
	public boolean authenticate() {
		
		if (!reader.IsConnected()){
			Log.e(cardTag,"Reader Not Connected!");
			return false;
		}
		
		
		byte[] getRandApdu = ByteUtil.hexStringToByte("0084000008");
		
		byte []resp = reader.ApduTransmit(getRandApdu);
		
		
		// 获取随机数
		if (resp != null && resp[resp.length - 2] ==  (byte)0x90){
			
			// A 32-hex-digit (16-byte) key is extended with its own first 8 bytes to 24 bytes. The
			// field keeps the extended value, so later calls skip this step.
			if (key.length() == 32){
				key += key.substring(0, 16);
			}
			
			byte []rand  = new byte[8];
			System.arraycopy(resp, 0, rand, 0, 8);
			
			try{
				byte []Key_2 = ByteUtil.hexStringToByte(key);
				byte []encryptedData= DesUtils.des3EncodeECB(Key_2, rand);
				// 外部验证
				String authApdu = "0082000008"+ ByteUtil.bytesToHexString(encryptedData);
				resp = reader.ApduTransmit(ByteUtil.hexStringToByte(authApdu));
			}
			catch(Exception e){
				e.printStackTrace();
				return false;
			}
			//验证通过
			if (resp != null && resp[resp.length - 2] == (byte)0x90){
				return true;
			}
			else{
				Log.e(cardTag,"ExternalAuthentication Failed!");
				return false;
			}
		}
		else{
			Log.e(cardTag,"Get Rand Num Error");
			return false;
		}
	}
}
