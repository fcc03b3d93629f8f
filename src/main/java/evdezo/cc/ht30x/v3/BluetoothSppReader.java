/*
 * Talks to a card reader over a Bluetooth serial-port (RFCOMM) link using the standard SPP service
 * UUID. open connects to a device by MAC address and keeps the socket and its two streams in
 * fields. write discards stale input and sends a command, and readRawResponse polls the input
 * stream until a complete length-prefixed frame arrives. write also sets the timeout field that
 * bounds the following readRawResponse, so a read should follow its write. An exception in open,
 * write or readRawResponse calls close, which clears the socket and streams so later calls report
 * no connection.
 */
package evdezo.cc.ht30x.v3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import evdezo.cc.common.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothSppReader extends BaseCardReader {
    public static String TAG = "HTSPPReader";
    public static String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";


    public BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public BluetoothSocket socket = null;
    public OutputStream outputStream;
    public InputStream inputStream;
    /**
     * Number of 30 ms polling rounds that readRawResponse makes; write resets it to 200 for
     * commands over 128 bytes and to 30 otherwise.
     */
    public int timeout = 100;
    public String address = null;


    public Object lock5 = new Object();


    @Override
    public boolean open(Object address)  {
        boolean _ret = false;
        this.address = address.toString();

        // An existing connected socket is kept as it is, so open returns true without
        // reconnecting.
        if(this.socket != null && this.socket.isConnected()) return true;

        try {
            // Releases any earlier socket and streams before the new connection; close also posts
            // its own status message.
            this.close();

            if (handler != null) handler.sendEmptyMessage(10000011);

            UUID uuid  = UUID.fromString(SPP_UUID);
            BluetoothDevice device = adapter.getRemoteDevice(this.address);
            if(device == null) return false;
            // An insecure RFCOMM socket connects without requiring an authenticated, bonded link.
            socket = device.createInsecureRfcommSocketToServiceRecord(uuid);
            if (socket != null) {
                // connect blocks until the link is up or throws, and in the second case the catch
                // below closes everything and open returns false.
                socket.connect();

                if ( socket.isConnected() ) {
                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();

                    _ret = true;

                    // The serial becomes the MAC without colons, e.g. 00:11:22:33:44:55 gives
                    // 001122334455.
                    mcuSerial = this.address.replace(":","");
                    if (handler != null) lastStatus = 0;

                    // Devices whose name contains either marker get a 500 ms pause before
                    // onConnected runs.
                    if (device.getName() != null && (device.getName().contains("303B") || device.getName().contains("AZT")) ) {
                        Thread.sleep(500);
                    }

                    super.onConnected();
                }
            }
        } catch (Exception ex) {
            Log.d(TAG,"Error connected to: "+this.address);
            // Any failure here, such as an invalid address or a refused connection, tears the link
            // down and sets lastStatus to -1 when a handler is present.
            this.close();
            if (handler != null) {
                handler.sendEmptyMessage(10000006);
                lastStatus = -1;
            }
        }

        return _ret;
    }

    @Override
    public void close() {
        try {
            // Each resource is nulled after closing, so isOpen, write and readRawResponse then
            // treat the link as gone.
            if (socket != null) {
                socket.close();
                socket = null;
            }

            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }

            if(outputStream != null) {
                outputStream.close();
                outputStream = null;
            }

            if (handler != null) handler.sendEmptyMessage(10000007);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean write(byte[] data) {
        boolean retv = false;
        // With no live connection nothing is sent, the handler is notified and false is returned.
        if (socket == null || !socket.isConnected() || outputStream == null) {
            if (handler != null) handler.sendEmptyMessage(10000008);
            return retv;
        }

        // Longer commands get a longer wait for the reply: 200 rounds of 30 ms is about 6 s, and
        // 30 rounds is about 0.9 s.
        timeout = data.length > 128 ? 200 : 30;

        try {
            // Drops bytes still buffered from earlier traffic, so the next read starts with this
            // command's reply.
            inputStream.skip(inputStream.available());

            outputStream.write(data);
            outputStream.flush();
            retv = true;

            ByteUtil.LogByteArray(">>", data, data.length);

        } catch (IOException e) {
            e.printStackTrace();
            // A failed write closes the link, so callers must call open again.
            close();
        }

        return retv;
    }

    @Override
    public boolean isOpen() {
        if (socket == null) return false;
        return socket.isConnected();
    }

    @Override
    public byte[] readRawResponse() {
        byte[] _ret = null;
        byte[] recvbuf = new byte[3072];
        int recvlen = 0;
        int totallen = -1;
        int headerlen = 0;
        int i = 0;
        boolean finished = false;

        if (socket == null || !socket.isConnected() || inputStream == null) {
            if (handler != null)  handler.sendEmptyMessage(10000008);
            return _ret;
        }

        try {
            // Each round reads only what is already available, so it does not block; rounds are 30
            // ms apart.
            for (; i<timeout; i++) {
                int readlen = inputStream.read(recvbuf , recvlen , inputStream.available());
                if (readlen > 0) {
                    recvlen += readlen;

                    // The header is parsed once enough bytes are in: a 0x7f frame needs 3 bytes
                    // unless its second byte is 0x10, and a 0x8f frame needs 4.
                    if (totallen  == -1 && !((recvbuf[0] == 0x7f && recvbuf[1] != 0x10 && recvlen < 3) || (recvbuf[0] == (byte)0x8f && recvlen < 4))) {
                        if (recvbuf[0] == 0x7f) {
                            headerlen = 3;
                            // A second byte of 0x10 means a fixed 2629-byte body after a 2-byte
                            // header.
                            if (recvbuf[1] == 0x10) {
                                totallen = 2629;    //加载密钥返回两个字节总长度
                                headerlen = 2;
                            }
                            else {
                                // Otherwise the third byte is the body length, e.g. 7f xx 05 means
                                // 5 body bytes and an 8-byte frame.
                                totallen = recvbuf[2] & 0xff;
                                headerlen = 3;
                            }
                        }else if (recvbuf[0] == (byte)0x8f) {
                            //总长度 : 数据
                            headerlen = 4;
                            // Two-byte little-endian length plus one check byte: bytes 10 01 give
                            // 0x0110 = 272, so totallen is 273 and the frame is 277 bytes.
                            totallen = recvbuf[3] & 0xff;
                            totallen <<= 8;
                            totallen += recvbuf[2] & 0xff;
                            totallen += 1;   //check byte
                        }
                    }
                    // Completion needs an exact match; a frame with any other first byte keeps
                    // totallen at -1, runs until the timeout and yields null.
                    if (recvlen > 0 && (recvlen - headerlen == totallen)) {
                        Log.d(TAG,String.format("recv finish,i=%d,recvlen=%d",i , recvlen));
                        break;
                    }
                }

                Thread.sleep(30);
            }

            // Using every round without the break leaves finished false and the result null.
            if (i < timeout)
                finished = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            close();
        }

        ByteUtil.LogByteArray("<<",recvbuf,recvlen);

        if (finished) {
            // Sized as header plus body, which equals recvlen whenever finished is true.
            _ret = new byte[totallen + headerlen];
            System.arraycopy(recvbuf, 0 , _ret, 0, recvlen);
        }

        if (_ret == null) {
            Log.d(TAG, "null !!!");
        }

        return _ret;
    }
}
