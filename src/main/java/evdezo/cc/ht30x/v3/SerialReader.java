/*
 * Runs a card reader on a local serial port through HRXTrans native calls at 115200 baud, 8 data
 * bits, no parity and 1 stop bit. open resolves the device path, opens the port once, and keeps
 * the handle and port number in fields that write, readRawResponse and readPending use.
 * registerReceivers releases both handles and clears opened; failed port setup, a short write and
 * a read error all call it. readRawResponse polls for a length-prefixed frame, and readPending
 * collects whatever arrives within a fixed wait.
 */
package evdezo.cc.ht30x.v3;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.hobot.hrxtrans.HRXTrans;

import evdezo.cc.common.ByteUtil;

import java.util.Arrays;

//串口
public class SerialReader extends BaseCardReader {
    public static int BAUD_RATE = 115200;

    public static String TAG = "DPXSerialReader";

    public  String devicePath = "";
    /**
     * -1 when no port is open; set by open and reset by registerReceivers.
     */
    public long handle = -1;
    public int port = -1;
    public boolean opened = false;

    public Object lock2 = new Object();



    @Override
    public void init(Context context, Handler handler) {
        super.init(context, handler);
    }

    public SerialReader() {
        super();
        this.mcuSerial = "123456789012";
    }


    @Override
    public boolean open(Object device) {
        if (device == null || device.toString().isEmpty()) return false;

        devicePath = device.toString();

        // A bare name is placed under /dev, e.g. ttyS1 becomes /dev/ttyS1.
        if (devicePath.charAt(0) != '/')
            devicePath = "/dev/"+devicePath;


        // Once the port is open, later calls return true without reopening, whatever path they
        // pass.
        if (!opened) {
            handle = HRXTrans.Open();
            port = HRXTrans.SysSerialPortOpen(handle, devicePath, 0);
            // If the port settings or the async mode cannot be set, both handles are closed and
            // open fails.
            if (HRXTrans.SysSerialPortSet(handle, port, 115200, 8, 'N', 1) < 0) {
                Log.e(TAG,  "SysSerialPortSet Error");
                registerReceivers();
                return false;
            }

            if (HRXTrans.SysSerialPortSetAsync(handle, port, 0) < 0) {
                Log.e(TAG,  "SysSerialPortSetAsync Error");
                registerReceivers();
                return false;
            }

            opened = true;
        }


        return opened;
    }

    @Override
    public void close() {
        // A reader that is not open is left alone.
        if (isOpen()) {
            registerReceivers();
        }
    }

    @Override
    public boolean write(byte[] data) {
        // A short or failed write closes the port and returns false.
        int sendlen =  HRXTrans.SysSerialPortWrite(handle, port, data.length, data);
        if (sendlen == data.length) {
            ByteUtil.LogByteArray(">>",data, data.length);
            return true;
        }else {
            registerReceivers();
            return false;
        }
    }


    @Override
    public boolean isOpen() {
        return this.opened;
    }

    /**
     * Closes the library handle and the port, resets both to -1 and clears opened, so isOpen
     * reports false afterwards.
     */
    public void registerReceivers() {
        HRXTrans.Close(handle);
        HRXTrans.SysSerialPortClose(handle, port);
        handle =  -1;
        port = -1;
        opened = false;
    }

    @Override
    public byte[] readRawResponse() {
        byte[] _ret = null;
        byte[] recvbuf = new byte[3072];
        byte[] tempbuf = new byte[256];
        int recvlen = 0;
        int readlen = -1;
        int totallen = -1;
        int headerlen = 0;
        int i = 0;
        boolean finished = false;
        boolean headerPending = false;

        if (!isOpen()) return _ret;

        // Up to 150 rounds with 10 ms sleeps between them, about 1.5 s plus read time.
        for (; i < 150; i++) {

            Arrays.fill(tempbuf, (byte) 0);

            // Once the length is known, only the remaining bytes are requested: with totallen 273,
            // headerlen 4 and 200 bytes already in, 77 are asked for.
            if (totallen == -1 || (totallen - (recvlen - headerlen)) > 256)
                readlen = HRXTrans.SysSerialPortRead(handle, port, 256 , tempbuf);
            else
                readlen = HRXTrans.SysSerialPortRead(handle, port, totallen - (recvlen - headerlen) , tempbuf);

            // A read error closes the port and returns null.
            if (readlen < 0) {
                registerReceivers();
                return null;
            }

            if (readlen > 0) {
                System.arraycopy(tempbuf , 0 ,recvbuf ,recvlen , readlen);
                recvlen += readlen;

                // The header is still incomplete when a 0x7f frame has fewer than 3 bytes (unless
                // its second byte is 0x10) or a 0x8f frame has fewer than 4.
                headerPending = (recvbuf[0] == 0x7f && recvbuf[1] != 0x10 && recvlen < 3) || (recvbuf[0] == (byte)0x8f && recvlen < 4);
                if (totallen  == -1 && !headerPending) {
                    if (recvbuf[0] == 0x7f) {
                        if (recvbuf[1] == 0x10) {
                            totallen = 2629;    //加载密钥返回两个字节总长度
                            headerlen = 2;
                        }
                        else {
                            // The third byte is the body length.
                            totallen = recvbuf[2] & 0xff;
                            headerlen = 3;
                        }
                    }else if (recvbuf[0] == (byte)0x8f) {
                        //总长度 : 数据
                        headerlen = 4;
                        // Little-endian two-byte length, plus one check byte.
                        totallen = ((recvbuf[3] & 0xff)<<8) + (recvbuf[2] & 0xff);
                        totallen += 1;   //check byte
                    }
                }

                if (recvlen > 0 && (recvlen - headerlen == totallen)) {
                    Log.d(TAG, String.format("recv finish,i=%d,recvlen=%d", i , recvlen));
                    break;
                }
            }

            // Also stops on a complete or overrun frame; when the first byte is neither 0x7f nor
            // 0x8f, totallen stays -1 and headerlen 0, so the loop breaks after the first read and
            // those bytes are returned as they are.
            if (recvlen > 0 && !headerPending && recvlen - headerlen >= totallen) break;

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // A break before round 150 counts as finished.
        if (i < 150 )
           finished = true;


        if (!finished) {
            Log.e(TAG, "recv error!!");
            // Partial data and no data are reported to the handler with different codes.
            if (recvlen > 0) {
                ByteUtil.LogByteArray("ERR RECV:", recvbuf, recvlen);
                if (handler != null) handler.sendEmptyMessage(10000018);

            }else if (handler != null) handler.sendEmptyMessage(10000008);  //无数据
        }else {
            ByteUtil.LogByteArray("<<",recvbuf, recvlen);
            _ret = new byte[recvlen];
            System.arraycopy(recvbuf, 0 , _ret, 0, recvlen);
        }

        return _ret;
    }


    @Override
    public byte[] readPending() {
        byte[] _ret = null;

        if (!isOpen()) return _ret;

        byte[] data = new byte[1024];
        try {
            // Waits 200 ms, then makes a single read of up to 1024 bytes.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        int count2 = HRXTrans.SysSerialPortRead(handle, port, data.length , data);
        // A count of zero or less gives null.
        if (count2 > 0) {
            _ret = new byte[count2];
            System.arraycopy(data ,0, _ret ,0 ,count2);

            ByteUtil.LogByteArray("<<<",_ret, count2);
        }else {
            Log.e(TAG,  "ReceiveSync return null");
            _ret = null;
        }

        return _ret;
    }


    @Override
    public void reset() {
        super.reset();
    }


}
