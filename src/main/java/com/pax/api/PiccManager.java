/*
 * Exposes contactless card module operations as Java methods that call matching native functions
 * and turn their results into PiccException. Every native call runs under the same lock taken from
 * mRpcClient, so concurrent callers take turns. An IOException becomes an exception carrying its
 * message, except in piccSetupIdCard where it is only logged, and an UnsatisfiedLinkError becomes
 * code 100. Most methods throw any nonzero native result as the exception code. getInstance shares
 * one instance, which finalize tears down and forgets.
 */
package com.pax.api;

import android.util.Log;

import com.pax.api.model.APDU_RESP;
import com.pax.api.model.APDU_SEND;
import com.pax.api.model.PICC_PARA;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.a_2;

public class PiccManager {
	public static final String TAG = "PiccManager";
	/**
	 * Obtained in the constructor; every native call below synchronizes on its a_7 field, so only
	 * one thread reaches the native side at a time.
	 */
	public a_2 mRpcClient = null;

	public static PiccManager uniqueInstance = null;

	/**
	 * An exception of type p from a_2.a() is rethrown as PiccException with its message, so the
	 * a_2.a(this, true) call after it is skipped.
	 */
	public PiccManager() throws PiccException {
		try {
			mRpcClient = a_2.a();
		} catch (p e) {
			e.printStackTrace();
			throw new PiccException(e.getMessage());
		}
		a_2.a(this,true);
	}

	/**
	 * If construction throws, uniqueInstance stays null and the next call tries again.
	 */
	public static PiccManager getInstance() throws PiccException {
		if(uniqueInstance == null)
			uniqueInstance = new PiccManager();

		return uniqueInstance;
	}

	@Override
	public void finalize() throws PiccException {
		try {
			if(mRpcClient != null) {
				System.out.println("PiccManager finalize()");
				a_2.a(this, false);
				mRpcClient.finalize();
				mRpcClient = null;
				uniqueInstance = null;
				super.finalize();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new PiccException((byte) 99);
		}
	}

	/**
	 * Only an IOException or a missing native method reports failure; the native call's result is
	 * not read.
	 */
	public void piccLight(byte OnOff, byte PicOption) throws PiccException {
		synchronized(mRpcClient.a_7) {
			try {
				OsPaxApi.PiccLight(OnOff, PicOption);
			} catch (IOException e) {
				Log.e("PiccManager", e.getMessage());
				throw new PiccException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PiccException((byte) 100);
			}

		}
	}

	/**
	 * Other modes fall back to a default PICC_PARA when none is given. The object is serialized,
	 * the native call may rewrite that buffer, and only on success is the object refilled from it
	 * and returned.
	 */
	public PICC_PARA piccSetup(byte mode, PICC_PARA PiccPara) throws PiccException {
		int rtn = 0;
		// 'w' (119) and 'W' (87) set up the parameters and need a PICC_PARA
		if((mode == 119 || mode == 87) && PiccPara == null) {
			throw new PiccException((byte) 98, "PICC_PARA cannot be null.");
		} else {
			if(PiccPara == null) {
				PiccPara = new PICC_PARA();
			}

			byte[] bufferPara = PiccPara.serialToBuffer();
			synchronized(mRpcClient.a_7) {
				try {
					rtn = OsPaxApi.PiccSetup(mode, bufferPara);
					if(rtn != 0) {
						throw new PiccException((byte) rtn);
					}
				} catch (IOException e) {
					Log.e("PiccManager", e.getMessage());
					throw new PiccException(e.getMessage());
				} catch (UnsatisfiedLinkError e) {
					throw new PiccException((byte) 100);
				}

				PiccPara.serialFromBuffer(bufferPara);
			}

			return PiccPara;
		}
	}

	/**
	 * The native result is already a byte, so a nonzero value becomes the exception code
	 * unchanged.
	 */
	public void piccOpen() throws PiccException {
		byte rtn = 0;
		synchronized(mRpcClient.a_7) {
			try {
				rtn = OsPaxApi.PiccOpen();
				if(rtn != 0) {
					throw new PiccException(rtn);
				}
			} catch (IOException e) {
				Log.e("PiccManager", e.getMessage());
				throw new PiccException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PiccException((byte) 100);
			}

		}
	}

	public void piccClose() throws PiccException {
		synchronized(mRpcClient.a_7) {
			try {
				OsPaxApi.PiccClose();
			} catch (IOException e) {
				Log.e("PiccManager", e.getMessage());
				throw new PiccException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PiccException((byte) 100);
			}

		}
	}

	/**
	 * Only results 1 to 6 and 21 throw, 21 without a message; 0 and any other value return
	 * normally, so a caller can retry while code 6 says the card is still in the field.
	 */
	public void piccRemove(byte picOption, byte inOption) throws PiccException {
		synchronized(mRpcClient.a_7) {
			try {
				int rtn = OsPaxApi.PiccRemove(picOption, inOption);
				if(rtn == 1) {
					throw new PiccException((byte) rtn, "Parameter error.");
				} else if(rtn == 2) {
					throw new PiccException((byte) rtn, "Module is not opened.");
				} else if(rtn == 3) {
					throw new PiccException((byte) rtn, "Card is not activated.");
				} else if(rtn == 4) {
					throw new PiccException((byte) rtn, "Transmission error.");
				} else if(rtn == 5) {
					throw new PiccException((byte) rtn, "Protocol error.");
				} else if(rtn == 6) {
					throw new PiccException((byte) rtn, "Card is still in inductive area");
				} else if(rtn == 21) {
					throw new PiccException((byte) rtn);
				}
			} catch (IOException e) {
				Log.e("PiccManager", e.getMessage());
				throw new PiccException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PiccException((byte) 100);
			}

		}
	}

	/**
	 * Result 0 builds a PiccCardInfo, 3 returns null instead of throwing, and every other result
	 * throws its code.
	 */
	public PiccCardInfo piccDetect(byte mode) throws PiccException {
		byte[] bTagType = new byte[1];
		byte[] bAtr = new byte[1];
		// first byte holds the serial number length, the serial number follows
		byte[] serialNoLen = new byte[32];
		byte[] bDepAck = new byte[300];
		synchronized(mRpcClient.a_7) {
			try {
				int rtn = OsPaxApi.PiccDetect(mode, bTagType, serialNoLen, bAtr, bDepAck);
				if(rtn == 0) {
					// With a length byte of 4, bytes 1 to 4 are copied into a 4-byte serialNo.
					byte[] serialNo = new byte[serialNoLen[0]];
					System.arraycopy(serialNoLen, 1, serialNo, 0, serialNo.length);
					PiccCardInfo cardInfo = new PiccCardInfo(bTagType, serialNo, bAtr, bDepAck);
					return cardInfo;
				} else if(rtn == 3) {
					return null;
				} else {
					throw new PiccException((byte) rtn);
				}
			} catch (IOException e) {
				Log.e("PiccManager", e.getMessage());
				throw new PiccException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PiccException((byte) 100);
			}
		}
	}

	public APDU_RESP piccIsoCommand(byte mode, APDU_SEND Cass) throws PiccException {
		APDU_RESP Rass = new APDU_RESP();
		// Same null check and code 98 as piccSetup.
		if(Cass == null) {
			throw new PiccException((byte) 98, "APDU_SEND cannot be null.");
		} else {
			byte[] bufferCass = Cass.serialToBuffer();
			byte[] bufferRass = Rass.serialToBuffer();

			synchronized(mRpcClient.a_7) {
				try {
					int rtn = OsPaxApi.PiccIsoCommand(mode, bufferCass, bufferRass);
					// The reply is deserialized before rtn is checked; on a nonzero result it is
					// dropped by the throw.
					Rass.serialFromBuffer(bufferRass);
					if(rtn != 0) {
						throw new PiccException((byte) rtn);
					}
				} catch (IOException e) {
					Log.e("PiccManager", e.getMessage());
					throw new PiccException(e.getMessage());
				} catch (UnsatisfiedLinkError e) {
					throw new PiccException((byte) 100);
				}

				return Rass;
			}
		}
	}

	public void piccInitFelica(byte DebugLevel, byte PollPara) throws PiccException {
		synchronized(mRpcClient.a_7) {
			try {
				int rtn = OsPaxApi.PiccInitFelica(DebugLevel, PollPara);
				if(rtn != 0) {
					throw new PiccException((byte) rtn);
				}
			} catch (IOException e) {
				Log.e("PiccManager", e.getMessage());
				throw new PiccException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PiccException((byte) 100);
			}

		}
	}

	/**
	 * Any mode other than 'S', or a bootlen of 0 or less, throws code 1 before any native call.
	 * Here the native result is ignored and an IOException is logged, not thrown.
	 */
	public void piccSetupIdCard(byte mode, int bootlen) throws PiccException {
		if(mode == 'S' && bootlen > 0) {
			synchronized(mRpcClient.a_7) {
				try {
					OsPaxApi.PiccSetupIdCard(mode, bootlen);
				} catch (IOException e) {
					Log.e("PiccManager", e.getMessage());
					e.printStackTrace();
				} catch (UnsatisfiedLinkError e) {
					throw new PiccException((byte) 100);
				}

			}
		} else {
			throw new PiccException((byte) 1);
		}
	}

	public byte[] m1ReadBlock(byte BlockNo) throws PiccException {
		// A fixed 16-byte buffer is filled by the native read and returned only when it reports 0.
		byte[] DataBuf = new byte[16];
		synchronized(mRpcClient.a_7) {
			try {
				byte rtn = OsPaxApi.M1ReadBlock(BlockNo, DataBuf);
				if(rtn != 0) {
					throw new PiccException(rtn);
				}
			} catch (IOException e) {
				Log.e("PiccManager", e.getMessage());
				throw new PiccException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PiccException((byte) 100);
			}

			return DataBuf;
		}
	}

	/**
	 * Like m1Operate and m1Authority, the byte arrays go to the native call as given and any
	 * nonzero byte result is thrown unchanged.
	 */
	public void m1WriteBlock(byte BlockNo, byte[] DataBuf) throws PiccException {
		synchronized(mRpcClient.a_7) {
			try {
				byte rtn = OsPaxApi.M1WriteBlock(BlockNo, DataBuf);
				if(rtn != 0) {
					throw new PiccException(rtn);
				}
			} catch (IOException e) {
				Log.e("PiccManager", e.getMessage());
				throw new PiccException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PiccException((byte) 100);
			}

		}
	}

	public void m1Operate(byte operation, byte BlockNo, byte[] Value, byte ValueBlockNo) throws PiccException {
		synchronized(mRpcClient.a_7) {
			try {
				byte rtn = OsPaxApi.M1Operate(operation, BlockNo, Value, ValueBlockNo);
				if(rtn != 0) {
					throw new PiccException(rtn);
				}
			} catch (IOException e) {
				Log.e("PiccManager", e.getMessage());
				throw new PiccException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PiccException((byte) 100);
			}

		}
	}

	public void m1Authority(byte AuthMode, byte BlockNo, byte[] CardKey, byte[] CardSerial) throws PiccException {
		synchronized(mRpcClient.a_7) {
			try {
				byte rtn = OsPaxApi.M1Authority(AuthMode, BlockNo, CardKey, CardSerial);
				if(rtn != 0) {
					throw new PiccException(rtn);
				}
			} catch (IOException e) {
				Log.e("PiccManager", e.getMessage());
				throw new PiccException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PiccException((byte) 100);
			}

		}
	}

	/**
	 * datalen both sizes the response buffer and is passed in a one-element array that the native
	 * call overwrites with the reply length; the reply is then copied to an array of exactly that
	 * length. For example, datalen 256 and a 2-byte reply give outlen[0] == 2 and a 2-byte result.
	 */
	public byte[] piccCmdExchange(byte[] APDU_send, int datalen) throws PiccException {
		int rtn = 0;
		int[] outlen = new int[]{datalen};
		byte[] APDU_respones = new byte[outlen[0]];
		synchronized(mRpcClient.a_7) {
			byte[] result;
			try {
				rtn = OsPaxApi.PiccCmdExchange(APDU_send.length, APDU_send, outlen, APDU_respones);
				// Codes 1 to 5 and 21 get specific messages, with 21 reported as a timeout here;
				// any other nonzero code is thrown as unknown.
				if(rtn != 0) {
					if(rtn == 1) {
						throw new PiccException((byte) rtn, "Parameter error.");
					}

					if(rtn == 2) {
						throw new PiccException((byte) rtn, "Module not opened.");
					}

					if(rtn == 3) {
						throw new PiccException((byte) rtn, "Card is not activated.");
					}

					if(rtn == 4) {
						throw new PiccException((byte) rtn, "Transmission error.");
					}

					if(rtn == 5) {
						throw new PiccException((byte) rtn, "Protocol error.");
					}

					if(rtn == 21) {
						throw new PiccException((byte) rtn, "Command timeout.");
					}

					throw new PiccException((byte) rtn, "Unknown error.");
				}

				result = new byte[outlen[0]];
				System.arraycopy(APDU_respones, 0, result, 0, outlen[0]);
			} catch (IOException e) {
				Log.e("PiccManager", e.getMessage());
				throw new PiccException(e.getMessage());
			} catch (UnsatisfiedLinkError e) {
				throw new PiccException((byte) 100);
			}

			return result;
		}
	}
}
