/*
 * Keeps a scan screen's device list in step with a device manager singleton. attachView registers
 * the presenter as the manager's status listener and loads a first list from the manager's
 * getInfo(); onDestroy unregisters it. Later changes arrive through onStatusChanged, which maps
 * status codes to view calls and to the model's showItem, updateItem or toggleItem streams; every
 * emitted list goes to showDevices. Each manager access fetches the singleton again through the
 * attached view's context, and every subscription is kept in disposables.
 */
package com.solronix.kamenglib.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.bridge.ItemListPresenter;
import com.solronix.kamenglib.contract.ScanContract;
import com.solronix.kamenglib.device.DeviceDelegate;
import com.solronix.kamenglib.device.DeviceManagerImpl;
import com.solronix.kamenglib.entity.Device;
import com.solronix.kamenglib.entity.span.IndexedItem;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Implements StatusListener so it can be handed to the manager; the same instance is passed to
 * both setStatusListener and removeStatusListener.
 */
public final class BluetoothPresenter extends RxPresenter<ScanContract.ScanView, ScanContract.ScanModel> implements ScanContract.ScanPresenter, DeviceDelegate.StatusListener {

    /**
     * super.attachView runs first because the fetch below reads the view field rather than the
     * parameter. The listener is registered before the initial fetch is subscribed.
     */
    private void bindView(@NonNull ScanContract.ScanView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        DeviceManagerImpl.getInstance(view.getContext2()).setStatusListener(this);

        // The manager's current getInfo() value is turned by showItem into the first list shown;
        // refreshDeviceList repeats this same fetch.
        disposables.add(((ScanContract.ScanModel) model).showItem(DeviceManagerImpl.getInstance(((ScanContract.ScanView) this.view).getContext2()).getInfo()).subscribe(new Consumer<List<IndexedItem>>() {
            private void handleDevices(List<IndexedItem> list) {
                ((ScanContract.ScanView) BluetoothPresenter.this.view).showDevices(list);
            }

            @Override
            public final void accept(List<IndexedItem> indexedItems) {
                handleDevices(indexedItems);
            }
        }));
    }

    @Override
    public final void onDestroy() {
        // The listener is removed before super.onDestroy, while view is still used to reach the
        // manager through getContext2.
        DeviceManagerImpl.getInstance(((ScanContract.ScanView) view).getContext2()).removeStatusListener(this);
        super.onDestroy();
    }

    @Override
    public final void turnOnBluetooth() {
        // Only picks a toast: isReady() true shows the turning-on text through showErrorToast,
        // false shows the failure text through showToast; the manager is only queried.
        if (DeviceManagerImpl.getInstance(((ScanContract.ScanView) view).getContext2()).isReady()) {
            ((ScanContract.ScanView) view).showErrorToast(R.string.sdk_turning_on_bluetooth);
        } else {
            ((ScanContract.ScanView) view).showToast(R.string.sdk_failed_to_turn_on_bluetooth);
        }
    }

    @Override
    public final void turnOffBluetooth() {
        // Same shape as turnOnBluetooth, keyed on isBusy(): true gives the turning-off text, false
        // the failure text.
        if (DeviceManagerImpl.getInstance(((ScanContract.ScanView) view).getContext2()).isBusy()) {
            ((ScanContract.ScanView) view).showErrorToast(R.string.sdk_turning_off_bluetooth);
        } else {
            ((ScanContract.ScanView) view).showToast(R.string.sdk_failed_to_turn_off_bluetooth);
        }
    }

    @Override
    public final void startScan() {
        // Only calls the manager's reset(); the view is not touched here, so any list change must
        // arrive through onStatusChanged.
        DeviceManagerImpl.getInstance(((ScanContract.ScanView) view).getContext2()).reset();
    }

    @Override
    public final void stopScan() {
        DeviceManagerImpl.getInstance(((ScanContract.ScanView) view).getContext2()).isEnabled();
    }

    @Override
    public final void refreshDeviceList() {
        // disconnect() runs before getInfo() is read, so the list is rebuilt from the manager's
        // info as it stands after that call.
        DeviceManagerImpl.getInstance(((ScanContract.ScanView) view).getContext2()).disconnect();
        disposables.add(((ScanContract.ScanModel) model).showItem(DeviceManagerImpl.getInstance(((ScanContract.ScanView) view).getContext2()).getInfo()).subscribe(new Consumer<List<IndexedItem>>() {
            private void handleDevices(List<IndexedItem> list) {
                ((ScanContract.ScanView) BluetoothPresenter.this.view).showDevices(list);
            }

            @Override
            public final void accept(List<IndexedItem> indexedItems) {
                handleDevices(indexedItems);
            }
        }));
    }

    @Override
    public final void connectDevice(Device device) {
        ((ScanContract.ScanView) view).showErrorToast(R.string.sdk_connecting_device);
        // The toast is shown before the device is handed to setInfo; no list is fetched here.
        DeviceManagerImpl.getInstance(((ScanContract.ScanView) view).getContext2()).setInfo(device);
    }

    @Override
    public final void onStatusChanged(int status, Device device) {
        // Codes not listed fall to default and are ignored. Codes 513, 258, 514, 1 and 2 clear the
        // view first, 257 does not, and 259 only reports isBluetoothOn(). For example, 514 empties
        // the list and shows the connect-fail toast with no refetch, so the list stays empty until
        // a later status fills it.
        switch (status){
            case 513:
                ((ScanContract.ScanView) view).clearDevices();
                // The list is cleared before updateItem. onConnected fires only after the
                // resulting list is shown, so it never fires if the fetch fails.
                disposables.add(((ScanContract.ScanModel) model).updateItem(device).subscribe(new Consumer<List<IndexedItem>>() {
                    private void handleDevices(List<IndexedItem> list) {
                        ((ScanContract.ScanView) BluetoothPresenter.this.view).showDevices(list);
                        ((ScanContract.ScanView) BluetoothPresenter.this.view).onConnected();
                    }

                    @Override
                    public final void accept(List<IndexedItem> indexedItems) {
                        handleDevices(indexedItems);
                    }
                }));
                break;
            case 257:
                // A device found: unlike 513, the list is not cleared, and a new device is added.
                disposables.add(((ScanContract.ScanModel) model).toggleItem(device).subscribe(new Consumer<List<IndexedItem>>() {
                    private void handleDevices(List<IndexedItem> list) {
                        ((ScanContract.ScanView) BluetoothPresenter.this.view).showDevices(list);
                    }

                    @Override
                    public final void accept(List<IndexedItem> indexedItems) {
                        handleDevices(indexedItems);
                    }
                }));
                break;
            case 258:
                ((ScanContract.ScanView) view).clearDevices();
                // The list is emptied first, then fetched again for the reported device.
                disposables.add(((ScanContract.ScanModel) model).showItem(device).subscribe(new Consumer<List<IndexedItem>>() {
                    private void handleDevices(List<IndexedItem> list) {
                        ((ScanContract.ScanView) BluetoothPresenter.this.view).showDevices(list);
                    }

                    @Override
                    public final void accept(List<IndexedItem> indexedItems) {
                        handleDevices(indexedItems);
                    }
                }));
                break;
            // Bluetooth turned on or off: the switch shows it; nothing is fetched.
            case 259:
                ((ScanContract.ScanView) view).onBluetoothStateChanged(isBluetoothOn());
                break;
            case 514:
                ((ScanContract.ScanView) view).clearDevices();
                ((ScanContract.ScanView) view).showToast(R.string.sdk_connect_fail);
                break;
            // Codes 1 and 2 differ only in onScanStarted versus onScanStopped; both reload with
            // showItem(null), passing no device, unlike 258, which passes the reported one.
            case 1:
                ((ScanContract.ScanView) view).clearDevices();
                ((ScanContract.ScanView) view).onScanStarted();
                disposables.add(((ScanContract.ScanModel) model).showItem(null).subscribe(new Consumer<List<IndexedItem>>() {
                    private void handleDevices(List<IndexedItem> list) {
                        ((ScanContract.ScanView) BluetoothPresenter.this.view).showDevices(list);
                    }

                    @Override
                    public final void accept(List<IndexedItem> indexedItems) {
                        handleDevices(indexedItems);
                    }
                }));
                break;
            case 2:
                ((ScanContract.ScanView) view).clearDevices();
                ((ScanContract.ScanView) view).onScanStopped();
                disposables.add(((ScanContract.ScanModel) model).showItem(null).subscribe(new Consumer<List<IndexedItem>>() {
                    private void handleDevices(List<IndexedItem> list) {
                        ((ScanContract.ScanView) BluetoothPresenter.this.view).showDevices(list);
                    }

                    @Override
                    public final void accept(List<IndexedItem> indexedItems) {
                        handleDevices(indexedItems);
                    }
                }));
                break;
            default:

        }
    }

    @Override
    public final boolean isDeviceConnected() {
        // Returns the manager's isError() result directly; nothing is cached.
        return DeviceManagerImpl.getInstance(((ScanContract.ScanView) view).getContext2()).isError();
    }

    @Override
    public final boolean isBluetoothOn() {
        // Returns the manager's isConnected() result; case 259 takes its value from here.
        return DeviceManagerImpl.getInstance(((ScanContract.ScanView) view).getContext2()).isConnected();
    }

    /**
     * Static factory giving a fresh ItemListPresenter on each call, the same type createModel
     * returns; it builds only a model.
     */
    public static ScanContract.ScanModel createPresenter() {
        return new ItemListPresenter();
    }



    @Override
    public final ScanContract.ScanModel createModel() {
        // A new ItemListPresenter per call; every model access in this class casts model to
        // ScanModel.
        return new ItemListPresenter();
    }

    @Override
    public final void attachView(@NonNull ScanContract.ScanView view, Bundle savedInstanceState) {
        // All attach logic lives in bindView.
        bindView(view, savedInstanceState);
    }

    /**
     * This and the remaining overrides only forward to RxPresenter and add no behavior.
     */
    @Override
    public final boolean submitAction(String action, String userName, boolean checked) {
        return super.submitAction(action, userName, checked);
    }
    @Override
    public final void onStart() {
        super.onStart();
    }
    @Override
    public final void onLoadState(String loadState, boolean clear) {
        super.onLoadState(loadState, clear);
    }
    @Override
    public final void onSyncFinished(boolean refresh) {
        super.onSyncFinished(refresh);
    }
    @Override
    public final boolean isReady() {
        return super.isReady();
    }
}
