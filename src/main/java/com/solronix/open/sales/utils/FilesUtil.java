package com.solronix.open.sales.utils;

import android.content.Context;

/**
 * Prepares the folders the app writes to, once a user has logged in.
 */
public class FilesUtil {

    public static void init(Context context) {
        PhotoHolder.init(context);
    }
}
