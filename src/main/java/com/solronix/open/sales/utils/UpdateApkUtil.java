/*
 * Keeps one shared download state for an app update. Callers set the version and options, call
 * download, and follow progress through the listener. Once 100 arrives they start
 * getInstallIntent. Fields are written both from the caller's thread and from the download thread.
 */
package com.solronix.open.sales.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.solronix.open.sales.app.App;
import com.solronix.open.sales.model.HttpRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new APK on its own thread and reports progress to one listener: below 0 failed,
 * 0-99 running, 100 done. The file is named after the target version; with the storage grant
 * (silent) it goes to the app's external files, without it to the app's cache. Both folders are
 * shared with the installer through the FileProvider "<package>.fileprovider". The download
 * goes through the app's HTTP client, so it follows the sales.server setting too.
 */
public class UpdateApkUtil {

    public interface OnDownloadProgressUpdateListener {
        void onProgress(int progress);
    }

    private static final UpdateApkUtil INSTANCE = new UpdateApkUtil();

    public boolean silent;
    public String targetVersion;
    public String showVersion;
    public boolean mandatory;
    /**
     * volatile because the download thread clears it while the UI thread may poll isDownloading.
     */
    public volatile boolean downloading;
    public File apkFile;
    public OnDownloadProgressUpdateListener listener;

    public static UpdateApkUtil getInstance() {
        return INSTANCE;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public void setShowVersion(String showVersion) {
        this.showVersion = showVersion;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setOnDownloadProgressUpdateListener(OnDownloadProgressUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Reference comparison lets a screen check whether it is still the one receiving progress
     * before acting on it.
     */
    public boolean isCurrentListener(OnDownloadProgressUpdateListener listener) {
        return this.listener == listener;
    }

    private void report(int progress) {
        // Reads the field once, so a listener cleared from another thread between the check and
        // the call cannot cause a null call. The listener runs on the download thread, not the UI
        // thread.
        OnDownloadProgressUpdateListener l = listener;
        if (l != null) {
            l.onProgress(progress);
        }
    }

    public void download(final String url) {
        // External files are used only when silent is set and getExternalFilesDir returns a
        // folder. It returns null when shared storage is not available, and the cache is used
        // instead.
        File dir = new File(silent && App.instance.getExternalFilesDir(null) != null
                ? App.instance.getExternalFilesDir(null) : App.instance.getCacheDir(), "apk");
        dir.mkdirs();
        apkFile = new File(dir, "update_" + targetVersion + ".apk");
        downloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Bytes go to a .part file first; the final name appears only after a complete
                // download is renamed.
                File part = new File(apkFile.getPath() + ".part");
                try (Response response = HttpRepository.getInstance().client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    long done = 0;
                    int last = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // Capped at 99, so 100 means the file is complete and renamed. For
                            // example, 1,500,000 of 2,000,000 bytes gives 75. With no known length
                            // (-1) progress stays 0 until the end.
                            int progress = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                            // Only changes are reported, so the listener gets at most one call per
                            // percent rather than one per 8 KB read.
                            if (progress != last) {
                                last = progress;
                                report(progress);
                            }
                        }
                    }
                    if (!part.renameTo(apkFile)) {
                        throw new java.io.IOException("rename failed");
                    }
                    // downloading is cleared before the report, so a listener that checks
                    // isDownloading sees the finished state.
                    downloading = false;
                    report(100);
                } catch (Exception e) {
                    e.printStackTrace();
                    part.delete();
                    downloading = false;
                    report(-1);
                }
            }
        }, "UpdateApkUtil").start();
    }

    /**
     * Opens the package installer on the downloaded file.
     */
    public Intent getInstallIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(App.instance, App.instance.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows starting the installer from a non-Activity context such as App.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
