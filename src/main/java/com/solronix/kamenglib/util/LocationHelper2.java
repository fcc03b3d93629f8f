/*
 * Keeps the most recent GPS fix for the app. requestLocation first takes the last known GPS
 * location and, only if there is none, asks for a single update delivered on a dedicated
 * HandlerThread looper; the listener stores that fix and unregisters itself. getLastLocationCoords
 * reads the stored fix, and stop unregisters the listener and quits the looper. Nothing is
 * requested unless both location permissions are granted and the GPS provider reports enabled.
 */
package com.solronix.kamenglib.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

/**
 * Description: 位置帮助类
 * 该类用于获取当前位置及坐标
 */
public class LocationHelper2 {

    public Looper looper;
    public LocationManager locationManager;
    /**
     * Written by requestLocation and by the listener on the GPS thread, and read by
     * getLastLocationCoords without locking.
     */
    public Location lastLocation;

    public static volatile LocationHelper2 sInstance;

    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The first fix replaces lastLocation and removes the listener, so each request yields
            // at most one update.
            lastLocation = location;
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    };

    public static LocationHelper2 getInstance() {
        if (sInstance == null) {
            synchronized (LocationHelper2.class) {
                if (sInstance == null) {
                    sInstance = new LocationHelper2();
                }
            }
        }
        return sInstance;
    }

    @SuppressLint("MissingPermission")
    public synchronized void requestLocation(Context context) {
        if (isGpsEnabled(context)) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // A cached fix returns at once, without starting the looper thread or a new request.
            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLocation != null) {
                return;
            }
            // The looper thread is created once and reused by later requests until stop quits it.
            if (looper == null) {
                HandlerThread handlerThread = new HandlerThread("GPS-Request-Thread");
                handlerThread.start();
                looper = handlerThread.getLooper();
            }

            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this.locationListener, looper);
        }
    }

    /**
     * Returns {longitude, latitude}, longitude first. When no fix is stored it returns {0, 0}.
     */
    public double[] getLastLocationCoords() {
        if (lastLocation == null) {
            return new double[]{0, 0};
        }

        return new double[]{lastLocation.getLongitude(), lastLocation.getLatitude()};
    }

    /**
     * Takes a context again because locationManager may never have been set. quitSafely lets
     * messages already due be handled before the thread ends. lastLocation is kept, so coordinates
     * stay readable after stop.
     */
    public final synchronized void stop(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }

        if (looper != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                looper.quitSafely();
            } else {
                looper.quit();
            }
            looper = null;
        }
        locationManager = null;
    }

    public static boolean isGpsEnabled(Context context) {
        if (!hasLocationPermission(context)) {
            return false;
        }
        boolean isGpsEnabled = false;
        try {
            LocationManager locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return false;
            }
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            // If querying the provider throws, GPS is treated as enabled and requestLocation goes
            // on to use it.
            isGpsEnabled = true;
        }
        return isGpsEnabled;
    }

    /**
     * Returns true if the app can access device's location, otherwise, false.
     */
    public static boolean hasLocationPermission(Context context) {
        // Both the coarse and fine permissions must be granted; if either is denied, this returns
        // false.
        int result = PermissionChecker.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        if (result == PackageManager.PERMISSION_DENIED) {
            return false;
        }
        int result2 = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (result2 == PackageManager.PERMISSION_DENIED) {
            return false;
        }
        return true;
    }
}
