/*
 * Resolves a process id to its process name, first from the running processes that ActivityManager
 * reports, then from the kernel's /proc entry. App.instance must be set before this is called.
 */
package com.solronix.open.sales.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.solronix.open.sales.app.App;

import java.io.FileInputStream;
import java.io.IOException;

public class PackageUtil {

    /**
     * The name of the process with this pid, as the system lists it; falls back to
     * /proc/pid/cmdline, and null when neither knows it.
     */
    public static String getProcessName(int pid) {
        ActivityManager manager = (ActivityManager) App.instance.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buffer = new byte[256];
            int len = 0;
            int read;
            // cmdline separates arguments with NUL bytes, so stopping at the first 0 keeps just
            // the name. Reading also stops at end of file (-1) or after 256 bytes, and an empty
            // file gives an empty string.
            while (len < buffer.length && (read = in.read()) > 0) {
                buffer[len++] = (byte) read;
            }
            return new String(buffer, 0, len).trim();
        } catch (IOException e) {
            return null;
        }
    }
}
