/*
 * Exposes Glide's static entry points under one class, with each method forwarding its arguments
 * unchanged and returning Glide's result. The with overloads return a RequestManager whose
 * lifecycle Glide ties to the activity, fragment, view or context given. init and tearDown replace
 * or release the global Glide instance and are marked for tests.
 */
package com.solronix.open.sales.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * Static pass-throughs to Glide.
 */
public final class GlideApp {
    @NonNull
    public static RequestManager with(@NonNull FragmentActivity activity) {
        return Glide.with(activity);
    }

    @NonNull
    public static RequestManager with(@NonNull Activity activity) {
        return Glide.with(activity);
    }

    /**
     * For a plain Context, Glide resolves an activity if the context wraps one, and otherwise
     * scopes requests to the application lifetime.
     */
    @NonNull
    public static RequestManager with(@NonNull Context context) {
        return Glide.with(context);
    }

    @NonNull
    public static RequestManager with(@NonNull View view) {
        return Glide.with(view);
    }

    @NonNull
    public static RequestManager with(@NonNull Fragment fragment) {
        return Glide.with(fragment);
    }

    @Deprecated
    @NonNull
    public static RequestManager with(@NonNull android.app.Fragment fragment) {
        return Glide.with(fragment);
    }

    /**
     * Releases Glide's global instance so that a test can set up a fresh one through init with its
     * own GlideBuilder.
     */
    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void tearDown() {
        Glide.tearDown();
    }


    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @Deprecated
    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void init(Glide glide) {
        Glide.init(glide);
    }

    @NonNull
    public static Glide get(@NonNull Context context) {
        return Glide.get(context);
    }


    /**
     * Returns null when Glide cannot obtain a cache directory, so callers must check the result
     * before use.
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }
}
