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

        void showItems(List<IndexedItem> list);

        void setFlashEnabled(boolean enable);

        void showScanResult();

        void hideProgress();

        void dismiss();
    }

    public interface ScanPresenter extends ExtendedPresenter<ScanView, ScanModel> {

        /**
         * start to scanning
         */
        void startScan();

        boolean isScanning();

        void stopScan();

        boolean isFlashOn();

        void toggleFlash();

        void openSettings();

        void onDeviceSelected(Device device);

        void onDestroyed();
    }

    public interface ScanModel extends HomeView {

        /**
         * The history, record and item loaders all take the selected Device.
         */
        Observable<List<IndexedItem>> loadHistory(Device device);

        Observable<List<IndexedItem>> loadRecords(Device device);

        Observable<List<IndexedItem>> loadItems(Device device);
    }

}
