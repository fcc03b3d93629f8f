package com.solronix.kamenglib.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.solronix.kamenglib.entity.Device;
import com.solronix.kamenglib.entity.IDCard;

import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import reader.CardReader;

/**
 * The Bluetooth card reader (DeviceManagerImpl type 2): scanning, Bluetooth and the reader's
 * serial-port (RFCOMM) connection over Android's Bluetooth API, the card commands over the reader.
 * Listeners get 1 when a scan starts, 2 when it stops, 257 for each bound and found device, 259
 * when Bluetooth turned on or off, 513 connected, 514 connect failed, 515 disconnected. The
 * methods do what their callers use them for: reset starts a scan and isEnabled stops it,
 * isReady and isBusy turn Bluetooth on and off, isConnected tells whether Bluetooth is on,
 * isOpened and isError whether a reader is connected.
 */
public class CardReaderManager implements DeviceDelegate {

    /** The serial port profile the reader speaks. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public final Context context;
    public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public final Handler main = new Handler(Looper.getMainLooper());
    /** The device screen's listener (set) and the web pages' (added). */
    public StatusListener statusListener;
    public final List<StatusListener> listeners = new CopyOnWriteArrayList<>();
    public IdCardListener idCardListener;
    public Device info;
    public BluetoothSocket socket;
    public boolean scanning;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                notifyStatus(257, device((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)));
            } else {
                isEnabled();
            }
        }
    };

    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                notifyStatus(259, null);
            }
            // Bluetooth on: look for readers at once, as the device screen does when it opens.
            if (state == BluetoothAdapter.STATE_ON) {
                reset();
            }
        }
    };
    public boolean watchingState;

    public CardReaderManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Device device(BluetoothDevice bluetoothDevice) {
        Device device = new Device();
        device.id = device.mac = bluetoothDevice.getAddress();
        device.name = device.deviceName = bluetoothDevice.getName();
        return device;
    }

    /**
     * Listeners hear on the main thread, after the call that caused the status has returned.
     */
    public final void notifyStatus(final int status, final Device device) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onStatusChanged(status, device);
                }
                for (StatusListener listener : listeners) {
                    listener.onStatusChanged(status, device);
                }
            }
        });
    }

    @Override
    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    /**
     * Added listeners are kept beside the set one until removed, so the device screen does not
     * silence the web pages.
     */
    @Override
    public void addStatusListener(StatusListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeStatusListener(StatusListener listener) {
        if (statusListener == listener) statusListener = null;
        listeners.remove(listener);
    }

    @Override
    public void setIdCardListener(IdCardListener listener) {
        idCardListener = listener;
    }

    /**
     * Stops the scan, opens the reader's serial port on a worker thread and hands it to the
     * reader, then reports 513 or 514 on the main thread.
     */
    @Override
    public void setInfo(final Device device) {
        isEnabled();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket opened = null;
                try {
                    opened = adapter.getRemoteDevice(device.mac).createRfcommSocketToServiceRecord(SPP_UUID);
                    opened.connect();
                    CardReader.connect(opened);
                } catch (IOException e) {
                    close(opened);
                    opened = null;
                }
                final BluetoothSocket connected = opened;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (connected != null) {
                            device.pinned = true;
                            info = device;
                            socket = connected;
                        }
                        notifyStatus(connected != null ? 513 : 514, device);
                    }
                });
            }
        }).start();
    }

    @Override
    public void reset() {
        if (adapter == null || scanning) return;
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(receiver, filter);
        scanning = adapter.startDiscovery();
        if (!scanning) context.unregisterReceiver(receiver);
        notifyStatus(1, null);
        for (BluetoothDevice bound : adapter.getBondedDevices()) {
            notifyStatus(257, device(bound));
        }
    }

    @Override
    public boolean isEnabled() {
        if (scanning) {
            scanning = false;
            adapter.cancelDiscovery();
            context.unregisterReceiver(receiver);
            notifyStatus(2, null);
        }
        return true;
    }

    @Override
    public void release() {
        isEnabled();
        if (watchingState) {
            watchingState = false;
            context.unregisterReceiver(stateReceiver);
        }
        disconnect();
        statusListener = null;
        listeners.clear();
    }

    public static void close(BluetoothSocket socket) {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void disconnect() {
        if (info != null) {
            CardReader.disconnect();
            close(socket);
            Device device = info;
            device.pinned = false;
            info = null;
            socket = null;
            notifyStatus(515, device);
        }
    }

    @Override
    public boolean isConnected() {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks for Bluetooth on; 259 follows once it is.
     */
    @Override
    public boolean isReady() {
        watchState();
        return adapter != null && adapter.enable();
    }

    @Override
    public boolean isBusy() {
        watchState();
        return adapter != null && adapter.disable();
    }

    public final void watchState() {
        if (!watchingState) {
            watchingState = true;
            context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    @Override
    public boolean isOpened() {
        return info != null;
    }

    @Override
    public boolean isError() {
        return info != null;
    }

    @Override
    public Device getInfo() {
        return info;
    }

    /**
     * Reads the ID card on a worker thread; the listener hears on the main thread.
     */
    @Override
    public void initialize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] fields = info == null ? null : CardReader.readIdCard();
                final IDCard card = fields == null ? null : new IDCard();
                if (card != null) {
                    card.name = fields[0];
                    card.number = fields[1];
                    card.address = fields[2];
                    card.period = fields[3];
                    card.avatar = CardReader.avatar;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (idCardListener != null) {
                            idCardListener.onIdCardRead(card != null, card != null ? "" : "No ID card read", card);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Writes the IMSI for the slot: 1 written, 2 failed, 3 no reader connected.
     */
    @Override
    public int checkIdCard(String slot, String imsi) {
        if (info == null) return STATUS_3;
        return CardReader.writeImsi(slot, imsi) ? STATUS_1 : STATUS_2;
    }

    @Override
    public String getVersion() {
        return CardReader.version();
    }

    @Override
    public String getSerialNumber() {
        return CardReader.readIccid();
    }

    @Override
    public String[] getDeviceList() {
        return CardReader.readImsi();
    }

    @Override
    public String getModel() {
        return CardReader.readSlot();
    }
}
