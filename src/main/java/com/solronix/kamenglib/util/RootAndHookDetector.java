/*
 * Offers three independent static checks, each returning true at the first sign of a suspect
 * environment: a scan of class names on the current call stack, lookups of specific installed
 * packages through the PackageManager, and a search for a named executable along the PATH
 * directories or at two fixed paths. All strings they compare against are public constants built
 * once when the class loads, so the checks share no mutable state and can be called in any order.
 */
package com.solronix.kamenglib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.File;
import java.nio.charset.Charset;

/**
 * Description Root与Hook检测
 */
public final class RootAndHookDetector {
    /**
     * Every constant below is made by Base64-decoding a literal with NO_WRAP and reading the bytes
     * as UTF-8; a malformed literal would make Base64.decode throw and fail class initialisation.
     */
    public static final String pathEnvName = new String(
            Base64.decode("UEFUSA==", Base64.NO_WRAP), Charset.forName("UTF-8"));
    public static final String pathSeparator = new String(
            Base64.decode("Og==", Base64.NO_WRAP), Charset.forName("UTF-8"));
    public static final String suBinaryName = new String(
            Base64.decode("c3U=", Base64.NO_WRAP), Charset.forName("UTF-8"));
    public static final String suDefaultPath = new String(
            Base64.decode("L3N5c3RlbS9iaW4vc3U=", Base64.NO_WRAP), Charset.forName("UTF-8"));
    public static final String suAlternatePath = new String(
            Base64.decode("L3N5c3RlbS94YmluL3N1", Base64.NO_WRAP), Charset.forName("UTF-8"));
    public static final String xposedMarker = new String(
            Base64.decode("eHBvc2Vk", Base64.NO_WRAP), Charset.forName("UTF-8"));
    public static final String hookMarker = new String(
            Base64.decode("aG9vaw==", Base64.NO_WRAP), Charset.forName("UTF-8"));

    /**
     * These package constants are passed to getPackageInfo in hasHookPackages, and
     * substratePackage is also matched against stack frame class names in checkStackTrace.
     */
    public static final String xposedInstallerPackage = new String(
            Base64.decode("ZGUucm9idi5hbmRyb2lkLnhwb3NlZC5pbnN0YWxsZXI=",
                    Base64.NO_WRAP), Charset.forName("UTF-8"));
    public static final String vaPackage = new String(
            Base64.decode("aW8udmEuZXhwb3NlZA==", Base64.NO_WRAP), Charset.forName("UTF-8"));
    public static final String substratePackage = new String(
            Base64.decode("Y29tLnNhdXJpay5zdWJzdHJhdGU=", Base64.NO_WRAP),
            Charset.forName("UTF-8"));

    // 检查当前调用栈中是否有可疑的类名
    public static boolean checkStackTrace() {
        try {
            // Throwing and catching a fresh exception is how the method gets the current thread's
            // stack frames, starting at checkStackTrace itself and running out to the outermost
            // caller.
            throw new Exception();
        } catch (Exception e) {
            for (StackTraceElement stack : e.getStackTrace()) {
                // Matching is by substring, so a class whose fully qualified name contains a
                // marker anywhere counts; the first hit returns true.
                if (stack.getClassName().contains(xposedMarker)) {
                    return true;
                }
                if (stack.getClassName().contains(hookMarker)) {
                    return true;
                }
                if (stack.getClassName().contains(substratePackage)) {
                    return true;
                }
            }
            return false;
        }
    }

    // 包是否安装
    public static boolean hasHookPackages(Context context) {
        // Each package gets its own try block so that the exception thrown for a package that is
        // not installed is discarded and the next package is still checked.
        try {
            if (null != context.getPackageManager().getPackageInfo(xposedInstallerPackage,
                    PackageManager.GET_SIGNATURES)) {
                return true;
            }
        } catch (Exception larg) {
        }
        try {
            if (null != context.getPackageManager().getPackageInfo(vaPackage,
                    PackageManager.GET_SIGNATURES)) {
                return true;
            }
        } catch (Exception larg) {
        }
        try {
            if (null != context.getPackageManager().getPackageInfo(substratePackage,
                    PackageManager.GET_SIGNATURES)) {
                return true;
            }
        } catch (Exception larg) {
        }
        // Reached only when all three lookups threw or returned null.
        return false;
    }

    /**
     * Looks for a file named suBinaryName in each PATH directory; the two fixed paths are
     * consulted only when PATH is unset.
     */
    public static boolean hasSuBinary() {
        try {
            String pathStr = System.getenv(pathEnvName);
            if (pathStr != null) {
                // String.split treats pathSeparator as a regular expression, and each resulting
                // entry is probed with File.exists.
                for (String dirs : pathStr.split(pathSeparator)) {
                    if (new File(dirs, suBinaryName).exists()) {
                        return true;
                    }
                }
            } else {
                return new File(suDefaultPath).exists() || new File(suAlternatePath).exists();
            }
        } catch (Exception e) {
            // A SecurityException from getenv or File.exists, or any other failure, is reported as
            // not found.
            return false;
        }
        // Reached when PATH was set but none of its directories held the file.
        return false;
    }
}
