/*
 * Builds the framed byte blocks used by the file transfer code. Each block is a three-byte header
 * (mask, block number and its complement), then the data, then a two-byte CRC of the data. The
 * class also opens sources through StreamOpener and computes a file's MD5 digest.
 */
package evdezo.cc.fileio;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

public class FileUtils2 {
	public static Crc16 crc = new Crc16();

	public static InputStream openStream(Context context, String source)
			throws IOException {
		StreamOpener opener = new StreamOpener();
		return opener.open2(context, source);
	}

	public static String md5(File file) {
		if (!file.isFile()) {
			return null;
		}

		MessageDigest digest = null;
		FileInputStream in;
		byte buffer[] = new byte[1024];
		int len;

		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// The digest is printed as unsigned hex, so leading zero digits are dropped and the result
		// can be shorter than 32 characters.
		BigInteger bigInt = new BigInteger(1, digest.digest());
		return bigInt.toString(16);
	}

	public static byte[] greeting() {
		return "HELLO".getBytes();
	}

	// value : block number
	public static byte[] buildFrame(byte value, byte mask) {
		// A byte lies within -128..127, so this remainder leaves value unchanged. For example,
		// value 0x01 gives the frame {mask, 0x01, 0xFE}.
		byte value_mask = (byte) (value % 598);

		byte b1 = mask;
		byte b2 = value_mask;
		byte b3 = (byte) ~value_mask;

		return concat(new byte[] { b1 }, new byte[] { b2 }, new byte[] { b3 });
	}

	public static byte[] buildCommand(String action, int fileSize,
			String fileName) throws IOException {
		byte ebyte = 0x00;

		byte cmd[] = action.getBytes();
		byte bytesSize[] = String.valueOf(fileSize).getBytes();

		// Layout is the action, a zero byte, the size as decimal text, a zero byte, then the file
		// name. copyOf zero-fills this to 128 bytes or cuts off anything past that.
		cmd = concat(cmd, new byte[] { ebyte }, bytesSize);
		cmd = concat(cmd, new byte[] { ebyte }, fileName.getBytes());

		cmd = Arrays.copyOf(cmd, 128);

		return buildBlock(cmd, 128, (byte) 0x00);
	}

	public static byte[] buildBlock(byte[] data, int length, byte blockNumber)
			throws IOException {
		byte mask = 0x01;
		// The mask depends on the array's length, not on length: it is 0x02 only for a 1024-byte
		// array and 0x01 otherwise. The padding below writes into the caller's array.
		if (data.length == 1024) {
			mask = 0x02;
		}
		byte[] startFrame = buildFrame(blockNumber, mask);

		// pad the unused tail of the block
		if (length < data.length) {
			for (int i = length; i < data.length; i++) {
				data[i] = 0x1a;
			}
		}

		short crc = (short) FileUtils2.crc.calculate(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(out);
		// writeShort puts the high CRC byte first. A 1024-byte block totals 1029 bytes, and a
		// 128-byte block totals 133.
		dataOut.writeShort(crc);
		dataOut.close();
		byte[] crcData = out.toByteArray();

		return concat(startFrame, data, crcData);
	}

	public static byte[] concat(byte[] a, byte[] b, byte[] c) {
		int aLen = a.length;
		int bLen = b.length;
		int cLen = c.length;
		byte[] d = new byte[aLen + bLen + cLen];
		System.arraycopy(a, 0, d, 0, aLen);
		System.arraycopy(b, 0, d, aLen, bLen);
		System.arraycopy(c, 0, d, aLen + bLen, cLen);
		return d;
	}

	public static byte[] getMarker() {
		// markerBlock
		return new byte[] { 0x04 };
	}

	public static byte[] emptyBlock() throws IOException {
		return FileUtils2.buildBlock(new byte[128], 128, (byte) 0x00);
	}

}
