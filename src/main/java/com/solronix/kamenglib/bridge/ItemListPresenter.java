/*
 * Keeps an in-memory list of devices and turns it into a flat, sectioned row list: a pinned header
 * and pinned rows first, then an other header and the remaining rows. showItem replaces the list
 * with one device. toggleItem merges a device in and appends it when its id is new, while
 * updateItem only merges into existing entries. Each builder delivers its rows on the Android main
 * thread. attach creates the list and detach empties it.
 */
package com.solronix.kamenglib.bridge;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.solronix.kamenglib.contract.ScanContract;
import com.solronix.kamenglib.entity.Device;
import com.solronix.kamenglib.entity.span.IndexedItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public final class ItemListPresenter extends RxDataPresenter implements ScanContract.ScanModel {

    /**
     * Assigned only in attach, so the builders below must not be subscribed before attach.
     * They share one thread, so they change it and emit in the order they are subscribed.
     */
    private List<Device> items;

    /**
     * Calls the base attach first, then starts with a new empty device list, which replaces any
     * list left from an earlier attach.
     */
    @Override
    public void attach(Context context, Bundle state) {
        super.attach(context, state);
        items = new ArrayList<>();
    }

    /**
     * Empties the device list after the base detach. The list object itself stays until a later
     * attach replaces it.
     */
    @Override
    public void detach() {
        super.detach();
        items.clear();
    }

    /**
     * Copies state and pinned from the device with the same id onto the stored entry, then
     * rebuilds every row. A device whose id is not stored changes nothing and is not added. device
     * is read for each stored entry, so it must be non-null whenever the list is not empty.
     */
    @Override
    public Observable<List<IndexedItem>> updateItem(final Device device) {
        return Observable.create(new ObservableOnSubscribe<List<IndexedItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<IndexedItem>> emitter) {
                List<IndexedItem> pinnedItems = new ArrayList<>();
                List<IndexedItem> normalItems = new ArrayList<>();

                // item types: 0 = pinned header, 1 = other header, 2 = device row
                for (Device item : items) {
                    // TextUtils.equals treats two null ids as equal, so when device.id is null
                    // every entry with a null id takes the update.
                    if (TextUtils.equals(device.id, item.id)) {
                        item.state = device.state;
                        item.pinned = device.pinned;
                    }
                    // The group is chosen after the merge, so a device switched to pinned lands in
                    // the pinned group in the same pass. Order within each group follows the
                    // stored list.
                    if (item.pinned) {
                        pinnedItems.add(new IndexedItem(2, item));
                    } else {
                        normalItems.add(new IndexedItem(2, item));
                    }
                }

                // A header appears only for a non-empty group. For example, two pinned devices and
                // one other give [header 0, row, row, header 1, row], and only unpinned devices
                // give [header 1, row].
                if (!pinnedItems.isEmpty()) {
                    pinnedItems.add(0, new IndexedItem(0, null));
                }
                if (!normalItems.isEmpty()) {
                    // The pinned list doubles as the result, so the other header and the unpinned
                    // rows are appended after the pinned section.
                    pinnedItems.add(new IndexedItem(1, null));
                    pinnedItems.addAll(normalItems);
                }

                if (!emitter.isDisposed()) {
                    emitter.onNext(pinnedItems);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Clears the stored list, then stores only the given device and emits its section header plus
     * its row. A null device leaves the list empty and emits an empty list, so it also drops every
     * device stored before.
     */
    @Override
    public Observable<List<IndexedItem>> showItem(final Device device) {
        return Observable.create(new ObservableOnSubscribe<List<IndexedItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<IndexedItem>> emitter) {

                List<IndexedItem> dataList;
                items.clear();
                if (device != null) {
                    dataList = new ArrayList<>(2);
                    items.add(device);
                    // The header type follows the device's pinned flag, so the result is always
                    // two rows: header 0 or header 1, then the device.
                    if (device.pinned) {
                        dataList.add(new IndexedItem(0, null));
                    } else {
                        dataList.add(new IndexedItem(1, null));
                    }
                    dataList.add(new IndexedItem(2, device));
                } else {
                    dataList = new ArrayList<>(0);
                }

                if (!emitter.isDisposed()) {
                    emitter.onNext(dataList);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Works like updateItem, except that a device whose id is not stored is appended to the list
     * and to its group, so later builds include it.
     */
    @Override
    public Observable<List<IndexedItem>> toggleItem(final Device device) {
        return Observable.create(new ObservableOnSubscribe<List<IndexedItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<IndexedItem>> emitter) {
                List<IndexedItem> pinnedItems = new ArrayList<>();
                List<IndexedItem> normalItems = new ArrayList<>();
                // Set when any stored entry matches. If several entries share the id, all of them
                // are updated and the device is still not appended.
                boolean existed = false;

                for (Device item : items) {
                    if (TextUtils.equals(device.id, item.id)) {
                        item.state = device.state;
                        item.pinned = device.pinned;
                        existed = true;
                    }
                    if (item.pinned) {
                        pinnedItems.add(new IndexedItem(2, item));
                    } else {
                        normalItems.add(new IndexedItem(2, item));
                    }
                }

                if (!existed) {
                    // The new row goes at the end of its group, after all stored devices of that
                    // group.
                    items.add(device);
                    if (device.pinned) {
                        pinnedItems.add(new IndexedItem(2, device));
                    } else {
                        normalItems.add(new IndexedItem(2, device));
                    }
                }

                if (!pinnedItems.isEmpty()) {
                    pinnedItems.add(0, new IndexedItem(0, null));
                }
                if (!normalItems.isEmpty()) {
                    pinnedItems.add(new IndexedItem(1, null));
                    pinnedItems.addAll(normalItems);
                }

                if (!emitter.isDisposed()) {
                    emitter.onNext(pinnedItems);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
