/*
 * Application subclass that keeps a process-wide singleton and a map of weakly held presenters
 * keyed by tag, plus one reserved top-layer entry. Startup work runs only in the main process, so
 * the map stays null in any other process, and the crash handler checks for that. Presenters
 * register and unregister themselves. finishAllActivities walks the live presenters to close their
 * activities and then empties the map, and the uncaught-exception handler uses it before ending
 * the process.
 */
package com.solronix.open.sales.app;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.diycoder.citypick.cache.CitiesCache;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.utils.BDLocationUtil;
import com.solronix.open.sales.utils.PackageUtil;
import com.solronix.open.sales.utils.PhotoHolder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public class App extends Application {

    public static App instance;
    public Map<String, WeakReference<AbsPresenter>> presenters;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before initIfMainProcess, which passes instance to each initialiser.
        instance = this;
        initIfMainProcess();
        disableHiddenApiWarning();
        // Threads with no handler of their own end up here. The handler prints the trace, finishes
        // tracked activities only when the map exists, and ends the process with status 0.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                if (App.this.presenters != null) App.this.finishAllActivities();
                System.exit(0);
            }
        });
    }

    private void initIfMainProcess() {
        String processName = PackageUtil.getProcessName(android.os.Process.myPid());
        // Secondary processes return here, leaving presenters null and skipping photo, city,
        // notification and location setup.
        if (!getPackageName().equals(processName)) return;

        PhotoHolder.init(instance);
        CitiesCache.a(instance);
        // Capacity 5 rounds up to 8 buckets, so with load factor 0.5 the threshold is 4 and the
        // table doubles when the fourth entry is added.
        presenters = new WeakHashMap<>(5, 0.5F);
        NotificationManager manager = (NotificationManager) instance.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Clears the notification posted under this fixed id, if one is showing.
        manager.cancel(8215);
        BDLocationUtil.getInstance().init();
    }

    /**
     * Suppresses the hidden API warning shown on Android P.
     */
    private void disableHiddenApiWarning() {
        if (Build.VERSION.SDK_INT != 28) return;
        // Reads the current ActivityThread and sets its private flag, so the framework treats the
        // warning as already shown. Any reflective failure is swallowed and leaves the warning in
        // place.
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method current = clazz.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object activityThread = current.invoke(null);
            Field field = clazz.getDeclaredField("mHiddenApiWarningShown");
            field.setAccessible(true);
            field.setBoolean(activityThread, true);
        } catch (Exception ignore) {
        }
    }

    public void registerPresenter(AbsPresenter presenter) {
        // Valid only in the main process, where presenters is created. A later presenter with the
        // same tag replaces the earlier entry.
        presenters.put(presenter.getTag(), new WeakReference<>(presenter));
    }

    public void unregisterPresenter(AbsPresenter presenter) {
        presenters.remove(presenter.getTag());
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so MultiDex is installed before any other
        // startup code loads classes.
        MultiDex.install(base);
    }

    public void setTopLayerPresenter(AbsPresenter presenter) {
        // Stored in the same map under a fixed key, so finishAllActivities and getAnyPresenter
        // also see the top-layer presenter.
        presenters.put("TopLayerPresenter", new WeakReference<>(presenter));
    }

    public void clearTopLayerPresenter(AbsPresenter presenter) {
        AbsPresenter hold = getTopLayerPresenter();
        // Removes the entry only while the given presenter is still the stored one. A late call
        // from a replaced presenter therefore leaves the newer one in place.
        if (hold != null && hold.equals(presenter)) {
            presenters.remove("TopLayerPresenter");
        }
    }

    public void finishAllActivities() {
        Collection<WeakReference<AbsPresenter>> entrySet = presenters.values();
        for (Object entry : entrySet) {
            if (!(entry instanceof WeakReference)) continue;
            // Entries whose presenter has been collected, or whose view or activity is gone, are
            // skipped.
            Object object = ((WeakReference) entry).get();
            if (object == null || !(object instanceof AbsPresenter))
                continue;
            IView view = ((AbsPresenter) object).getView();
            if (view != null) {
                Activity activity = view.getActivity();
                // One presenter can sit in the map under its tag and as top layer, and the
                // isFinishing check stops its activity from being finished twice.
                if (activity != null && !activity.isFinishing())
                    activity.finish();
            }
        }
        // Emptied afterwards so that later lookups find no stale presenters.
        presenters.clear();
    }

    /**
     * @return null if none exists
     */
    public AbsPresenter getAnyPresenter() {
        Collection<WeakReference<AbsPresenter>> entrySet = presenters.values();
        // Returns the first live presenter in the map's iteration order, which WeakHashMap does
        // not define.
        for (WeakReference entry : entrySet) {
            if (entry != null && entry.get() != null)
                return (AbsPresenter) entry.get();
        }
        return null;
    }

    /**
     * @return null if none exists
     */
    public AbsPresenter getTopLayerPresenter() {
        WeakReference reference = presenters.get("TopLayerPresenter");
        if (reference == null) return null;
        return (AbsPresenter) reference.get();
    }
}
