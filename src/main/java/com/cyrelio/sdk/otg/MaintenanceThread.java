/*
 * Runs a keep-alive loop for as long as the client's USB connection is non-null. When no read is
 * flagged, it writes a 64-byte zero frame to the out endpoint with a 1000 ms timeout, logs the
 * result and sleeps 2 s. While a read is flagged, it only sleeps 3 s.
 */
package com.cyrelio.sdk.otg;

import android.hardware.usb.UsbDeviceConnection;

import com.cyrelio.sdk.utils.LogUtils;

public class MaintenanceThread extends Thread {

    public final OtgReadClient client;

    @Override
    public void run() {
        super.run();

        UsbDeviceConnection connection;
        // The connection is re-read on every pass, so nulling deviceConnection ends the loop after
        // the current sleep; an interrupt is only logged and does not stop it.
        while((connection = this.client.deviceConnection) != null) {
            try {
                if(!OtgReadClient.getReadFlag(this.client)) {
                    LogUtils.i("维护线程 " + connection.bulkTransfer(this.client.outEndpoint, new byte[64], 64, 1000));
                    Thread.sleep(2000L);
                } else {
                    Thread.sleep(3000L);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    public MaintenanceThread(OtgReadClient client) {
        this.client = client;
    }

}
