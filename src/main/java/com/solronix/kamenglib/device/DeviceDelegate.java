/*
 * Contract that a device back end implements: listeners for status changes and ID card reads,
 * lifecycle calls such as initialize, reset, disconnect and release, state queries, and hardware
 * queries. The methods marked @WorkerThread are meant to be called off the main thread.
 */
package com.solronix.kamenglib.device;

import android.support.annotation.WorkerThread;

import com.solronix.kamenglib.entity.Device;
import com.solronix.kamenglib.entity.IDCard;

/**
 * 设备委托接口
 *
 */
public interface DeviceDelegate {

    /**
     * Status codes for this contract; DeviceManagerImpl returns STATUS_2 from checkIdCard when it
     * has no delegate.
     */
    int STATUS_1 = 1;
    int STATUS_2 = 2;
    int STATUS_3 = 3;
    int STATUS_4 = 4;

    interface StatusListener {
        void onStatusChanged(int status, Device info);
    }

    interface IdCardListener {
        void onIdCardRead(boolean openIfClosed, String tag, IDCard card);
    }

    void setStatusListener(StatusListener listener);

    void addStatusListener(StatusListener listener);

    void removeStatusListener(StatusListener listener);

    void setInfo(Device info);

    void setIdCardListener(IdCardListener listener);

    void reset();

    void release();

    boolean isEnabled();

    void disconnect();

    boolean isConnected();

    boolean isReady();

    boolean isBusy();

    boolean isOpened();

    boolean isError();

    Device getInfo();

    void initialize();

    @WorkerThread
    int checkIdCard(String name, String id);

    @WorkerThread
    String getVersion();

    @WorkerThread
    String getSerialNumber();

    @WorkerThread
    String[] getDeviceList();

    @WorkerThread
    String getModel();

}
