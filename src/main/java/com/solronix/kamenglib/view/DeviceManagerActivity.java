/*
 * Shows a Bluetooth device list with an on/off switch and a scan button in the title bar, and
 * finishes with RESULT_OK once a device connects. All Bluetooth work goes through the
 * ScanPresenter. The presenter calls back into the ScanView methods, which then update the switch,
 * the right-hand title button and the list. The DeviceAdapter turns the presenter's IndexedItem
 * list into header rows and device rows. ItemViewHolder sends a tap either to refreshDeviceList or
 * to connectDevice, depending on whether the tapped device is pinned. The switch listener is
 * detached while a Bluetooth state change is pending, and reattached when onBluetoothStateChanged
 * reports the result.
 */
package com.solronix.kamenglib.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.contract.ScanContract;
import com.solronix.kamenglib.entity.Device;
import com.solronix.kamenglib.entity.span.IndexedItem;
import com.solronix.kamenglib.presenter.BluetoothPresenter;
import com.solronix.kamenglib.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerActivity extends BaseActivity<ScanContract.ScanPresenter> implements CompoundButton.OnCheckedChangeListener, ScanContract.ScanView {
    /**
     * Created in initViews. showDevices and clearDevices use it, so presenter callbacks must not
     * arrive before initViews has run.
     */
    public DeviceAdapter adapter;
    public Switch scanSwitch;

    @Override
    public final void initData(Bundle savedInstanceState) {
        // Keeps the screen on while scanning and connecting.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static ScanContract.ScanPresenter createPresenter() {
        return new BluetoothPresenter();
    }

    @Override
    public final Presenter onCreatePresenter() {
        return new BluetoothPresenter();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.sdk_activity_device_manager;
    }

    @Override
    public final int getStatusBarColor() {
        return ContextCompat.getColor(DeviceManagerActivity.this, R.color.sdk_blue);
    }

    @Override
    public final void initTitleBar() {
        titleBar.setContainerBackgroundColor(ContextCompat.getColor(DeviceManagerActivity.this, R.color.sdk_blue))
                .setLeftVisibility(0)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                })
                .setLeftDrawableRes(R.drawable.sdk_selector_bg_title_white_back)
                .setLeftTextRes(R.string.sdk_back)
                .setLeftTextColor(ContextCompat.getColor(DeviceManagerActivity.this, R.color.sdk_textColorWhitePrimary))
                .setCenterTextColor(ContextCompat.getColor(DeviceManagerActivity.this, R.color.sdk_textColorWhitePrimary))
                .setCenterText(getString(R.string.sdk_device_manager));
        // When Bluetooth is on, the right button shows either "stop" (a device is already
        // connected) or "start". In the "start" case a scan also begins immediately. When
        // Bluetooth is off, the right button is left as the title bar defaults it.
        if (((ScanContract.ScanPresenter) presenter).isBluetoothOn()) {
            titleBar.setRightVisibility(View.VISIBLE);
            if (((ScanContract.ScanPresenter) presenter).isDeviceConnected()) {
                titleBar.setRightTextRes(R.string.sdk_stop_scanning)
                        .setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((ScanContract.ScanPresenter) presenter).stopScan();
                            }
                        });
            } else {
                titleBar.setRightTextRes(R.string.sdk_start_scanning)
                        .setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((ScanContract.ScanPresenter) presenter).startScan();
                            }
                        });
                ((ScanContract.ScanPresenter) presenter).startScan();
            }
        }
    }

    @Override
    public final void initViews() {
        scanSwitch = (Switch) findViewById(R.id.switch_sdk_device_manager_switch);
        // The switch is set to match the Bluetooth state before the listener is attached.
        // Otherwise this initial setChecked would call turnOnBluetooth or turnOffBluetooth.
        if (((ScanContract.ScanPresenter) presenter).isBluetoothOn()) {
            scanSwitch.setChecked(true);
        } else {
            scanSwitch.setChecked(false);
        }
        scanSwitch.setOnCheckedChangeListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_sdk_device_manager_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter and every ItemViewHolder it creates share this same presenter, so taps on a
        // row reach the activity's presenter.
        adapter = new DeviceAdapter((ScanContract.ScanPresenter) presenter, layoutInflater);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public final void onConnected() {
        // Called by the presenter after a successful connection. The caller receives RESULT_OK
        // with no data.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onScanStarted() {
        // The button flips to "stop scanning" only while Bluetooth is on. With Bluetooth off it is
        // hidden, because neither start nor stop could act.
        if (((ScanContract.ScanPresenter) presenter).isBluetoothOn()) {
            titleBar.setRightVisibility(View.VISIBLE);
            titleBar.setRightTextRes(R.string.sdk_stop_scanning)
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((ScanContract.ScanPresenter) presenter).stopScan();
                        }
                    });

        } else titleBar.setRightVisibility(View.GONE);
    }

    @Override
    public final void onScanStopped() {
        // This mirrors onScanStarted: after a scan stops, the button offers to start one again, or
        // it is hidden if Bluetooth is off.
        if (((ScanContract.ScanPresenter) presenter).isBluetoothOn()) {
            titleBar.setRightVisibility(View.VISIBLE);
            titleBar.setRightTextRes(R.string.sdk_start_scanning)
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((ScanContract.ScanPresenter) presenter).startScan();
                        }
                    });

        } else titleBar.setRightVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener is removed before asking the presenter to switch Bluetooth. Further toggles
        // are then not forwarded until onBluetoothStateChanged reattaches it.
        if (isChecked) {
            scanSwitch.setOnCheckedChangeListener(null);
            ((ScanContract.ScanPresenter) presenter).turnOnBluetooth();
        } else {
            scanSwitch.setOnCheckedChangeListener(null);
            ((ScanContract.ScanPresenter) presenter).turnOffBluetooth();
        }
    }

    @Override
    public final void onBluetoothStateChanged(boolean flag) {
        // The switch is set to the state the presenter reports while the listener is still
        // detached, so this setChecked does not loop back into onCheckedChanged. Only after that
        // is the listener reattached.
        scanSwitch.setChecked(flag);
        scanSwitch.setOnCheckedChangeListener(this);
        // When Bluetooth turns off, any scan button is hidden. Turning it on leaves the button
        // alone until a scan callback updates it.
        if (!flag) {
            titleBar.setRightVisibility(View.GONE);
        }
    }

    @Override
    public final void showDevices(List<IndexedItem> registerDevices) {
        adapter.setDevices(registerDevices);
    }

    @Override
    public final void clearDevices() {
        // Clearing goes through setDevices with an empty list, so the adapter's own list is
        // emptied and the whole list is redrawn.
        adapter.setDevices(new ArrayList<IndexedItem>());
    }

    /**
     * Renders a flat list where each IndexedItem's index doubles as its view type. Index 0 is the
     * bound-devices header, 1 is the unbound-devices header, and any other value is a device row
     * built from the item's Device.
     */
    public static final class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<IndexedItem> devices;
        public ScanContract.ScanPresenter presenter;
        public LayoutInflater inflater;

        public DeviceAdapter(ScanContract.ScanPresenter presenter, LayoutInflater inflater) {
            devices = new ArrayList<>();
            this.presenter = presenter;
            this.inflater = inflater;
        }

        /**
         * The adapter keeps its own list: it clears it and copies the entries in. Later changes to
         * the caller's list therefore do not affect the adapter until the next call.
         * notifyDataSetChanged redraws every row.
         */
        private void setDevices(List<IndexedItem> list) {
            devices.clear();
            devices.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public final int getItemCount() {
            return devices.size();
        }

        @Override
        public final int getItemViewType(int position) {
            return devices.get(position).index;
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // For example, an item with index 5 falls through to the default branch and becomes a
            // device row. Only the two header values get their fixed title layouts.
            switch (viewType) {
                case 0:
                    return new TitleViewHolder(inflater.inflate(R.layout.sdk_layout_item_device_manager_bound_title, parent, false));
                case 1:
                    return new TitleViewHolder(inflater.inflate(R.layout.sdk_layout_item_device_manager_unbound_title, parent, false));
                default:
                    return new ItemViewHolder(presenter, inflater.inflate(R.layout.sdk_layout_item_device_manager_content, parent, false));
            }
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Header holders have static layouts, so only device rows are bound to data.
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).bindDevice(devices.get(position).item);
            }
        }
    }

    /**
     * Holds the views of one device row. The click listener reads the Device from the container's
     * tag rather than from a field, so a recycled holder always acts on the device it was last
     * bound to.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public ScanContract.ScanPresenter presenter;
        public RelativeLayout container;
        public ImageView icon;
        public TextView nameText, macText, stateText;

        public ItemViewHolder(ScanContract.ScanPresenter presenter, View itemView) {
            super(itemView);
            this.presenter = presenter;
            container = (RelativeLayout) itemView.findViewById(R.id.relativeLayout_sdk_item_device_manager_container);
            icon = (ImageView) itemView.findViewById(R.id.imageView_sdk_item_device_manager_content);
            nameText = (TextView) itemView.findViewById(R.id.textView_sdk_item_device_manager_content_name);
            macText = (TextView) itemView.findViewById(R.id.textView_sdk_item_device_manager_content_mac);
            stateText = (TextView) itemView.findViewById(R.id.textView_sdk_item_device_manager_content_state);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag();
                    // The tag is null until bindDevice has run, so a tap on an unbound row does
                    // nothing. A tap on a pinned device only refreshes the list, while any other
                    // device is passed to connectDevice.
                    if (tag != null && tag instanceof Device) {
                        Device device = (Device) tag;
                        if (device.pinned) {
                            ItemViewHolder.this.presenter.refreshDeviceList();
                        } else {
                            ItemViewHolder.this.presenter.connectDevice(device);
                        }
                    }
                }
            });
        }

        private void bindDevice(Device device) {
            // Pinned devices get the "connected" icon, colours and label, and all others get the
            // "not connected" set. Every view is written in both branches, so a recycled row keeps
            // no styling from its previous device.
            if (device.pinned) {
                icon.setImageResource(R.drawable.sdk_icon_equipment_f);
                nameText.setTextColor(ContextCompat.getColor(icon.getContext(), R.color.sdk_textColorBlackPrimary));
                macText.setTextColor(ContextCompat.getColor(icon.getContext(), R.color.sdk_orange));
                stateText.setTextColor(ContextCompat.getColor(icon.getContext(), R.color.sdk_green));
                stateText.setText(R.string.sdk_connected);
            } else {
                icon.setImageResource(R.drawable.sdk_icon_equipment_s);
                nameText.setTextColor(ContextCompat.getColor(icon.getContext(), R.color.sdk_textColorBlackPrimary));
                macText.setTextColor(ContextCompat.getColor(icon.getContext(), R.color.sdk_textColorBlackThird));
                stateText.setTextColor(ContextCompat.getColor(icon.getContext(), R.color.sdk_textColorBlackSecond));
                stateText.setText(R.string.sdk_not_connected);
            }
            nameText.setText(device.name);
            // last two bytes of the MAC address
            macText.setText("(" + device.mac.subSequence(12, 17) + ")");
            container.setTag(device);
        }

    }

    public static final class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

}
