package com.solronix.kamenglib.nav;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.solronix.kamenglib.view.BaseView;

import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * navigation
 *
 */
public final class ActivityRouter {

    /**
     * Maps a view interface name to the activity class that implements it. It stays empty until
     * loadRoutes succeeds.
     */
    public static final HashMap<String, Class> routes = new HashMap<>();

    public static String routePrefix = "";

    public static boolean loaded = false;


    public static Intent intentFor(Context context, Class target) {
        // An unregistered target yields an Intent with no component, and callers still add extras
        // to it. The routes are empty in a process the system restarted: they are loaded then.
        if (routes.isEmpty()) {
            loadRoutes(context);
        }
        Class targetClass = routes.get(target.getName());
        if (targetClass == null) {
            return new Intent();
        }
        return new Intent(context, targetClass);
    }

    public static Class resolveTarget(Class source) {
        // Null if the source is not registered or loadRoutes has not run yet.
        return routes.get(source.getName());
    }

    /**
     * Scans the package's activities whose names start with "com.solronix.kamenglib",
     * maps each BaseView interface they implement to the activity and caches the result once loaded.
     */
    public static boolean loadRoutes(Context context) {
        if (!loaded) {

            // load all activities
            try {
                // Cleared first so a retry after a failed scan does not keep stale entries.
                routes.clear();
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                ActivityInfo[] activities = pi.activities;

                for (ActivityInfo info : activities) {
                    String name = info.name;
                    if (!TextUtils.isEmpty(name) && name.startsWith("com.solronix.kamenglib")) {
                        Class<?> clazz = Class.forName(name);
                        boolean isViewClass = BaseView.class.isAssignableFrom(clazz);
                        // only classes that extend BaseView and are not abstract get registered,
                        // keyed by the first interface they implement that extends BaseView.
                        if (isViewClass && clazz.getModifiers() != Modifier.ABSTRACT) {
                            // getInterfaces lists only directly declared interfaces. An activity
                            // whose view interface comes from a superclass is not registered. If
                            // two activities share an interface, the later one in the manifest
                            // wins.
                            Class<?>[] interfaces = clazz.getInterfaces();
                            for (Class<?> intrf : interfaces) {
                                if (BaseView.class.isAssignableFrom(intrf)) {
                                    routes.put(intrf.getName(), clazz);
                                    break;
                                }
                            }
                        }
                    }
                }

                loaded = true;
            } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                // Stays false so the next call scans again. Entries added before the exception
                // remain in routes.
                loaded = false;
            }
        }
        return loaded;
    }
}
