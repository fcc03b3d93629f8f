/*
 * Process-wide singleton for the SDK contract, where launch throws unless register has succeeded.
 * register checks its arguments, loads routes when the initialized flag turns on, and in one
 * transaction stores the app credentials, creates a device id if none exists and writes the user
 * row. A failed write rolls back, resets the flag and throws. unregister drops the listener,
 * clears accounts, stops location tracking and resets the flag.
 */
package com.solronix.kamenglib;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solronix.kamenglib.contract.LaunchContract2;
import com.solronix.kamenglib.database.MessageDao;
import com.solronix.kamenglib.error.MessageRuntimeException;
import com.solronix.kamenglib.nav.ActivityRouter;
import com.solronix.kamenglib.nav.ActivityStack;
import com.solronix.kamenglib.nav.AppDirs;
import com.solronix.kamenglib.util.LocationHelper2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK默认实现类
 *
 */
public final class KMLiteSdkV1 implements KMLiteSdk {

    /** SDK对象 */
    public static volatile KMLiteSdk sInstance;

    /**
     * getAndSet in register makes route loading happen only when the flag turns from false to
     * true; failure and unregister set it back.
     */
    public AtomicBoolean mIsInitialized = new AtomicBoolean();

    public OnSdkUIFinishedListener mListener;

    /**
     * 获得SDK服务接口实例（单例实现）
     *
     * @return kMliteSdk实例
     */
    public static KMLiteSdk get() {
        // Double-checked locking: the volatile field lets callers skip the lock once the instance
        // exists, and the second check stops two threads from each creating one.
        if (sInstance == null) {
            synchronized (KMLiteSdkV1.class) {
                if (sInstance == null) {
                    sInstance = new KMLiteSdkV1();
                }
            }
        }

        return sInstance;
    }

    @Override
    public final void launch(Context context, OnSdkUIFinishedListener listener) {
        if (!mIsInitialized.get()) {
            throw new MessageRuntimeException("You must init at first");
        }

        mListener = listener;

        Intent intent = ActivityRouter.intentFor(context, LaunchContract2.LaunchView.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
        // context; setPackage keeps the intent inside this app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    @Override
    public final void register(Context context, String uid, String phone, String appId, String appSecret) {
        // Only context, uid and appId are checked; phone and appSecret are stored as given.
        if (context == null) {
            throw new MessageRuntimeException("Context can not be null!");
        }

        if (TextUtils.isEmpty(uid)) {
            throw new MessageRuntimeException("UID can not be null!");
        }

        if (TextUtils.isEmpty(appId)) {
            throw new MessageRuntimeException("AppId can not be null!");
        }

        if (!mIsInitialized.getAndSet(true)) {
            if (ActivityRouter.loadRoutes(context)) {
                AppDirs.init(context);
            }
        }

        ActivityStack.clear();

        //注册信息数据库
        MessageDao dao = MessageDao.getInstance(context);
        final SQLiteDatabase db = dao.database;
        final ContentValues values = new ContentValues(4);
        boolean initialized = false;

        // Nothing written below is committed unless setTransactionSuccessful is reached before
        // endTransaction.
        db.beginTransaction();
        dao.clearAccounts();

        String deviceId = dao.getDeviceId();
        // A stored device id is reused, so only the first register generates one.
        if (deviceId == null) {
            deviceId = MessageDao.generateDeviceId();

            values.put("a", deviceId);
            db.insert("ai", null, values);

            values.clear();
        }

        values.put("a", appId);
        values.put("b", appSecret);
        // insert returns -1 on failure, so any row id of 0 or more counts as stored.
        if (db.insert("ac", null, values) >= 0) {
            initialized = true;
        }

        values.clear();

        if (initialized) {
            boolean isUserExisted = false;
            Cursor cursor = db.query("us",
                    new String[] { "at" },
                    "su = ?",
                    new String[] { uid }, null, null, null,
                    "1");

            if (cursor != null) {
                isUserExisted = cursor.moveToFirst();
                cursor.close();
            }

            if (!isUserExisted) {
                values.put("su", uid);
                values.put("ph", phone);
                values.put("at", 1);
                values.put("st", 0);

                // A new uid gets su, ph, at=1, st=0; a known uid keeps its st and only has ph and
                // at rewritten, succeeding if at least one row matched.
                initialized = db.insert("us", null, values) >= 0;
            } else {
                values.put("ph", phone);
                values.put("at", 1);

                initialized = db.update("us", values,
                        "su = ?", new String[] { uid }) > 0;
            }

            values.clear();
            values.put("at", 0);

            // E.g. with users A and B, register(B) leaves A with at=0 and B with at=1.
            db.update("us", values, "su != ?", new String[] { uid });

            if (initialized) {
                db.setTransactionSuccessful();
            }

            values.clear();
        }
        // Ended on every path, so a failed insert does not leave the transaction open.
        db.endTransaction();

        // Resetting the flag keeps launch blocked and lets a later register load routes again.
        if (!initialized) {
            mIsInitialized.set(false);
            throw new MessageRuntimeException("Database initialization failed!");
        }
    }

    @Override
    public final void unregister(Context context) {
        mListener = null;

        MessageDao dao = MessageDao.getInstance(context);
        dao.clearAccounts();

        LocationHelper2.getInstance().stop(context);

        ActivityStack.clear();

        mIsInitialized.set(false);
    }
}
