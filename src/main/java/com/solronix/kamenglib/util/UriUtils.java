package com.solronix.kamenglib.util;

import android.net.Uri;

public final class UriUtils {

    /**
     * The scheme, or null for a null uri.
     */
    public static String getScheme(Uri uri) {
        return uri == null ? null : uri.getScheme();
    }
}
