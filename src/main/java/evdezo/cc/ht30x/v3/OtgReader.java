/*
 * Drives a card reader attached through a CH34x USB-to-UART bridge over USB OTG. open finds the
 * first attached device whose vendor:product ID is in the driver's supported list, opens it, runs
 * a fixed sequence of vendor control transfers to set up the chip, and records the outcome in
 * retCode and opened. transceive writes a command under a lock, waits, and then calls
 * readRawResponse, which polls the driver until a length-prefixed frame is complete. The driver
 * object is static and shared by every instance, and close sets it to null, so the next open
 * builds a new one.
 */
package evdezo.cc.ht30x.v3;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import usb.serial.driver.Ch34xDriver;

import evdezo.cc.common.ByteUtil;
import evdezo.cc.ht30x.Ht30xConfig;

import java.util.HashMap;

//OTG转UART 的读卡器  CH34X
public class OtgReader extends BaseCardReader {
    public static String TAG = "HTOTGReader";

    /**
     * Shared by every OtgReader; open creates it when it is null and close sets it back to null.
     */
    public static Ch34xDriver usbDriver = null;

    public Object lock4 = new Object();
    public boolean opened = false;
    /**
     * Number of 20 ms polling rounds that readRawResponse makes; transceive sets it before each
     * read.
     */
    public int timeout = 100;


    public OtgReader() {
        super();
        this.mcuSerial = "123456789012";
    }


    @Override
    public boolean open(Object dev)  {
        // -1 marks an outcome not yet decided; each failure branch below replaces it with its own
        // code.
        retCode = -1;

        // Closing first also nulls the static driver, so the driver is recreated just below.
        if(isOpen()) close();

        if (usbDriver == null) {
            usbDriver = new Ch34xDriver((UsbManager)context.getSystemService(Context.USB_SERVICE) ,context, "cn.wch.wchusbdriver.USB_PERMISSION");
        }

        // Without USB host support OTG cannot work, so open fails with the matching code.
        if (!usbDriver.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
            Log.d(TAG, "OTG_NOT_SUPPORT!!!");
            handler.sendEmptyMessage(10000012);
            retCode = 10000012;
            return false;
        }

        //查找匹配的USB设备
        usbDriver.usbManager = (UsbManager) usbDriver.context.getSystemService(Context.USB_SERVICE);
        // The permission intent is set on the driver before the search, so its receiver can be
        // registered with the matching action.
        usbDriver.permissionIntent = PendingIntent.getBroadcast(usbDriver.context, 0, new Intent(usbDriver.permissionAction), 0);
        HashMap<String, UsbDevice> deviceList = usbDriver.usbManager.getDeviceList();
        UsbDevice device = null;
        if (!deviceList.isEmpty()) {
            search:
            for (UsbDevice candidate : deviceList.values()) {
                for (int i = 0; i < usbDriver.supportedDeviceCount; i++) {
                    // IDs are compared as four-digit lowercase hex pairs, e.g. vendor 0x1234 and
                    // product 0xab give 1234:00ab.
                    if (String.format("%04x:%04x", candidate.getVendorId(), candidate.getProductId()).equals(usbDriver.supportedDevices.get(i))) {
                        IntentFilter filter = new IntentFilter(usbDriver.permissionAction);
                        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                        // The permission and detach receiver is registered only when a supported
                        // device matches, and the labelled break stops at the first match.
                        usbDriver.context.registerReceiver(usbDriver.usbReceiver, filter);
                        usbDriver.receiverRegistered = true;
                        device = candidate;
                        break search;
                    }
                    Log.d("CH34xAndroidDriver", "String.format not match");
                }
            }
        }

        boolean bConfiged = false;
        if (device != null) {
            Log.d(TAG, "Find USB Device!");
            // Three checks must all pass: openDevice returns 0, a connection exists and the driver
            // reports connected.
            if (usbDriver.openDevice() == 0 && usbDriver.connection != null && usbDriver.isConnected()) {
                //初始化芯片
                byte[] response = new byte[8];
                boolean useCh34x = true;
                // The chip is probed with control reads; a negative return marks it unusable and
                // skips the remaining setup steps.
                usbDriver.controlOut(0xA1, 0, 0);
                int ret = usbDriver.controlIn(0x5F, 0, response);
                if(ret < 0) {
                    useCh34x = false;
                }

                if(useCh34x) {
                    usbDriver.controlOut(0x9A, 0x1312, 0xD982);
                    usbDriver.controlOut(0x9A, 0x0F2C, 0x0004);
                    ret = usbDriver.controlIn(0x95, 0x2518, response);
                    if(ret < 0) {
                        useCh34x = false;
                    }
                }

                if(useCh34x) {
                    usbDriver.controlOut(0x9A, 0x2727, 0);
                    usbDriver.controlOut(0xA4, 0xff, 0);
                }

                if (useCh34x) {
                    handler.sendEmptyMessage(10000005);
                    // The last control write must succeed for the port to count as configured; if
                    // it fails, retCode stays -1 and is handled below.
                    ret = usbDriver.controlOut(0xA1, 0xC39C, 0xCC8B);
                    if (ret >= 0) {
                        usbDriver.writeTimeout = 30;
                        bConfiged = true;
                    }
                }else {
                    handler.sendEmptyMessage(10000006);
                    retCode = 10000006;
                    // Closing the driver here leaves the static reference in place; only close
                    // sets it to null.
                    usbDriver.close();
                }
            }else {
                handler.sendEmptyMessage(10000017);
                retCode = 10000017;
                usbDriver.close();
            }

        } else {
            Log.d(TAG,"Not Found USB Device");
            handler.sendEmptyMessage(10000015);
            retCode = 10000015;
        }


        if (bConfiged) {
            opened = true;
            retCode = 0;
        }else if(retCode == -1) {
            handler.sendEmptyMessage(10000006);
            retCode = 10000006;
        }


        // onConnected runs only after a fully configured open.
        if (isOpen()) {
            super.onConnected();
        }

        return isOpen();
    }


    @Override
    public void close() {
        // Closing drops the shared driver for all instances.
        if (usbDriver != null) {
            usbDriver.close();
            usbDriver = null;
        }
        opened = false;

        if (handler != null) handler.sendEmptyMessage(10000007);
    }

    @Override
    public boolean write(byte[] data) {
        // write always returns false; commands are sent through transceive.
        return false;
    }

    @Override
    public boolean isOpen() {
        return opened;
    }

    @Override
    public byte[] transceive(byte[] sendbuf) {
        byte[] _ret = null;

        if (usbDriver == null || !usbDriver.isConnected()) {
            if (handler != null)  handler.sendEmptyMessage(10000008);
            return _ret;
        }

        synchronized (lock4) {
            ByteUtil.LogByteArray(">>",sendbuf,sendbuf.length);
            // Only a write that sends the whole buffer leads to a read; a short write makes
            // transceive return null.
            if (usbDriver.write(sendbuf, sendbuf.length, usbDriver.writeTimeout) == sendbuf.length) {
                //先等待读卡器处理指令再读取
                if (sendbuf[1] != (byte)0x05) {
                    try {
                        Thread.sleep(100);
                    } catch(InterruptedException e) {
                        e.printStackTrace();
                    }

                    // A command over 128 bytes with second byte 0x03 gets 300 rounds of 20 ms,
                    // about 6 s, instead of about 2 s.
                    if (sendbuf[1] == 0x03 && sendbuf.length > 128) {
                        timeout = 100 * 3;
                    }else {
                        timeout = 100;
                    }
                    _ret = readRawResponse();
                }
            }
        }

        return _ret;
    }


    @Override
    public byte[] readRawResponse() {
        byte[] _ret = null;
        byte[] recvbuf = new byte[3072];
        byte[] tempbuf = new byte[1024];
        int recvlen = 0;
        int totallen = -1;
        int headerlen = 0;
        int i = 0;
        boolean finished = false;

        try {
            for (; i < timeout; i++) {
                // Each chunk of up to 1024 bytes is appended to the 3072-byte buffer.
                int readlen = usbDriver.read(tempbuf, tempbuf.length);
                if (readlen > 0) {
                    System.arraycopy(tempbuf , 0 ,recvbuf ,recvlen , readlen);
                    recvlen += readlen;

                    // The header is parsed from the first chunk: 0x7f with a one-byte length, 0x7f
                    // 0x10 with a fixed 2629 bytes, or 0x8f with a two-byte little-endian length
                    // plus a check byte.
                    if (totallen  == -1) {
                        if (recvbuf[0] == 0x7f) {
                            if (recvbuf[1] == 0x10) {
                                totallen = 2629;    //加载密钥返回两个字节总长度
                                headerlen = 2;
                            }
                            else {
                                totallen = recvbuf[2] & 0xff;
                                headerlen = 3;
                            }
                        }else if (recvbuf[0] == (byte)0x8f) {
                            //总长度 : 数据
                            headerlen = 4;
                            totallen = ((recvbuf[3] & 0xff) << 8) + (recvbuf[2] & 0xff);
                            totallen += 1;   //check byte
                        }
                    }

                    // Done when the body after the header reaches exactly totallen, e.g. 7f xx 05
                    // completes at 8 bytes; a frame with an unknown first byte never completes.
                    if (recvlen > 0 && (recvlen - headerlen == totallen)) {
                        Log.d(TAG, String.format("recv finish,i=%d,recvlen=%d", i , recvlen));
                        break;
                    }
                }

                if (Ht30xConfig.debug) Log.d(TAG, String.format("recv will sleep,i=%d,len=%d", i , recvlen));
                Thread.sleep(20);
            }

            if (i < timeout ) {
                finished = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // An exception closes the reader and drops the shared driver.
            this.close();
        }

        ByteUtil.LogByteArray("<<",recvbuf,recvlen);

        if (!finished) {
            Log.d(TAG, "null !!!");
        }else {
            // Returns only the bytes actually received.
            _ret = new byte[recvlen];
            System.arraycopy(recvbuf, 0 , _ret, 0, recvlen);
        }

        return _ret;
    }
}
