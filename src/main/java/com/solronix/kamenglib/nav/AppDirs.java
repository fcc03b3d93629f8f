/*
 * Names the SDK's cache subfolders. init stores a root taken from BitmapLoader's cache directory,
 * and each getter returns a File for one fixed subfolder name under that root.
 */
package com.solronix.kamenglib.nav;

import android.content.Context;

import com.solronix.kamenglib.util.BitmapLoader;

import java.io.File;

/**
 * 文件夹管理
 */
public final class AppDirs {


    public static File rootDir;

    public static void init(Context context) {
        rootDir = BitmapLoader.getCacheDirectory(context);
    }

    /**
     * The returned File is only a path; nothing here creates the folder. Call init first: while
     * rootDir is null, new File(null, name) resolves against the working directory.
     */
    public static File getTempDir() {
        return new File(rootDir, "sdk_temp");
    }

    public static File getFrontDir() {
        return new File(rootDir, "sdk_front");
    }

    public static File getBackDir() {
        return new File(rootDir, "sdk_back");
    }

    public static File getHandDir() {
        return new File(rootDir, "sdk_hand");
    }

    public static File getAvatarDir() {
        return new File(rootDir, "sdk_avatar");
    }

    public static File getAlivenessDir() {
        return new File(rootDir, "sdk_aliveness");
    }

    public static File getNoneDir(){
        return new File(rootDir,"sdk_none");
    }
}
