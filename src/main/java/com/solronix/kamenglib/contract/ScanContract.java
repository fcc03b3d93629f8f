package com.solronix.kamenglib.contract;

import android.content.Context;
import android.content.Intent;

import com.solronix.kamenglib.entity.Device;
import com.solronix.kamenglib.entity.span.IndexedItem;
import com.solronix.kamenglib.bridge.HomeView;
import com.solronix.kamenglib.nav.ActivityRouter;
import com.solronix.kamenglib.presenter.ExtendedPresenter;
import com.solronix.kamenglib.view.ActivityView;

import io.reactivex.Observable;

import java.util.List;

/**
 * Intent factory and interfaces for the device scan screen.
 */
public final class ScanContract {

    public static Intent createIntent(Context context) {
        // No extras; the target is the activity implementing ScanView, resolved through
        // ActivityRouter.
        return ActivityRouter.intentFor(context, ScanView.class);
    }

    public interface ScanView extends ActivityView<ScanPresenter> {

        void showDevices(List<IndexedItem> list);

        void clearDevices();

        void onScanStarted();

        void onScanStopped();

        /**
         * Bluetooth is now on (true) or off.
         */
        void onBluetoothStateChanged(boolean on);

        /**
         * A reader is connected: the screen closes with RESULT_OK.
         */
        void onConnected();
    }

    public interface ScanPresenter extends ExtendedPresenter<ScanView, ScanModel> {

        void turnOnBluetooth();

        void turnOffBluetooth();

        /**
         * start to scanning
         */
        void startScan();

        void stopScan();

        /**
         * Disconnects the reader and shows the list again.
         */
        void refreshDeviceList();

        void connectDevice(Device device);

        boolean isDeviceConnected();

        boolean isBluetoothOn();
    }

    public interface ScanModel extends HomeView {

        /**
         * The device lists, grouped into connected and other devices with a title row each.
         * showItem adds the device (null adds nothing), updateItem updates a known one and
         * toggleItem updates or adds it.
         */
        Observable<List<IndexedItem>> showItem(Device device);

        Observable<List<IndexedItem>> updateItem(Device device);

        Observable<List<IndexedItem>> toggleItem(Device device);
    }

}
