package com.solronix.open.sales.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its own pictures: a "photo" folder in the app's files.
 */
public class PhotoHolder {

    public static File sPhotoDir;

    public static void init(Context context) {
        sPhotoDir = new File(context.getFilesDir(), "photo");
        sPhotoDir.mkdirs();
    }

    /**
     * The electronic signature, written by SignatureView.save and uploaded with the package order.
     */
    public static File getSignatureFile() {
        return new File(sPhotoDir, "signature.png");
    }
}
