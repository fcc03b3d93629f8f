/*
 * A lazily created singleton that listens for location fixes through LocationManager. init must
 * run before the other methods, because they use mContext taken from App.instance. startLocation
 * first copies any cached fix into lastLocation, then requests a single update delivered on the
 * main looper to onLocationChanged.
 */
package com.solronix.open.sales.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.solronix.kamenglib.util.LocationHelper2;
import com.solronix.open.sales.app.App;

/**
 * 定位工具, over Android's LocationManager: one fix per startLocation, kept in lastLocation.
 */
public class BDLocationUtil implements LocationListener {

    /**
     * Created on first getInstance call; synchronized so concurrent callers share one instance.
     */
    private static BDLocationUtil sInstance;

    public Context mContext;
    /**
     * Null until a cached or fresh fix arrives; an early return from startLocation leaves the
     * previous value.
     */
    public Location lastLocation;

    public static synchronized BDLocationUtil getInstance() {
        if (sInstance == null) {
            sInstance = new BDLocationUtil();
        }
        return sInstance;
    }

    public void init() {
        // Must precede hasLocationPermission and startLocation, which both read mContext.
        mContext = App.instance;
    }

    public boolean hasLocationPermission() {
        return LocationHelper2.hasLocationPermission(mContext);
    }

    /**
     * Asks for one update from the network provider, or GPS when that is off. Does nothing
     * without the location permission or with both providers off.
     */
    @SuppressLint("MissingPermission")
    public void startLocation() {
        if (!hasLocationPermission()) {
            return;
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Network is taken when enabled, otherwise GPS; the next check then returns if GPS is off
        // as well.
        String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        if (!manager.isProviderEnabled(provider)) {
            return;
        }
        // A cached fix gives lastLocation a value at once; the fresh fix replaces it later.
        Location known = manager.getLastKnownLocation(provider);
        if (known != null) {
            lastLocation = known;
        }
        // The main looper delivers the callback on the main thread whatever thread called; the
        // listener is this singleton.
        manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each delivered fix overwrites the previous one.
        lastLocation = location;
    }

    /**
     * These callbacks are required by LocationListener and do nothing here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
