package com.solronix.kamenglib.util;

import android.content.Context;

import com.baidu.location.BDLocation;

/**
 * The location the SDK signs its requests with: LocationHelper2's last fix (Android's
 * LocationManager; LaunchActivity asks for one).
 */
public final class LocationHelper {

    private static final LocationHelper INSTANCE = new LocationHelper();

    public static LocationHelper getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Null while no fix is known.
     */
    public BDLocation getLastLocation() {
        if (LocationHelper2.getInstance().lastLocation == null) return null;
        double[] coords = LocationHelper2.getInstance().getLastLocationCoords();
        BDLocation location = new BDLocation();
        location.setLongitude(coords[0]);
        location.setLatitude(coords[1]);
        return location;
    }

    public static boolean isGpsEnabled(Context context) {
        return LocationHelper2.isGpsEnabled(context);
    }
}
