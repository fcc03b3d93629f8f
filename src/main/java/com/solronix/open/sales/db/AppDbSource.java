/*
 * Wraps the app-wide database in one shared writable connection and gives typed operations on it.
 * User actions are inserted with status 0. takePendingActions returns them and flips them to 1,
 * and then deleteUploadedActions removes them or resetUploadedActions puts them back to 0. The reg
 * table holds at most one login registration with a bind flag. The guide table records whether the
 * guide was shown for the current version code, and the app table holds the app id. The connection
 * opens in the constructor and is kept for the life of the instance.
 */
package com.solronix.open.sales.db;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solronix.open.sales.entity.http.req.UserActionsUploadReqEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * <p>Title: AppDbSource</p>
 * <p>Description:应用数据库 可见区内存尽量节省,数据库连接在使用中缓存</p>
 */
public class AppDbSource {
    /**
     * Set on the first getInstance call and returned by every later one.
     */
    public static AppDbSource instance;
    public SQLiteDatabase database;

    public AppDbSource(Context context) {
        // Keeps the application context so the long-lived connection does not keep an Activity
        // passed in by a caller.
        Context applicationContext = context instanceof Application ? context :
                context.getApplicationContext();
        AppDbHelper appDbHelper = new AppDbHelper(applicationContext);
        // Opening the writable database runs AppDbHelper.onCreate on first use, so all four tables
        // and the app id row exist before any method here runs.
        database = appDbHelper.getWritableDatabase();
    }

    /**
     * 保存用户行为
     *
     * @param act  用户行为
     * @param user 用户
     */
    public void insertAction(String act, String user) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("act", act);
        contentValues.put("user", user);
        // Time in epoch milliseconds. status is left at its column default 0, so the new action
        // counts as pending.
        contentValues.put("time", System.currentTimeMillis());
        database.insert("actions", null, contentValues);
    }

    /**
     * 获取用户行为
     */
    public List<UserActionsUploadReqEntity.DataBean> takePendingActions() {
        // Keeps the read and the status update in one transaction on this connection.
        database.beginTransaction();
        // Stays null, not an empty list, when no pending action exists, so callers must check for
        // null.
        List<UserActionsUploadReqEntity.DataBean> actions = null;
        Cursor cursor = database.query("actions", null, "status = 0", null, null, null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                actions = new ArrayList<>();
                int userIndex = cursor.getColumnIndex("user");
                int actIndex = cursor.getColumnIndex("act");
                int timeIndex = cursor.getColumnIndex("time");
                do {
                    UserActionsUploadReqEntity.DataBean action = new UserActionsUploadReqEntity.DataBean();
                    action.setUser(cursor.getString(userIndex));
                    action.setAction(cursor.getString(actIndex));
                    // Stored as a long and sent as its decimal text, so 1700000000000 becomes
                    // "1700000000000".
                    action.setTime(String.valueOf(cursor.getLong(timeIndex)));
                    actions.add(action);
                } while (cursor.moveToNext());
                ContentValues contentValues = new ContentValues();
                contentValues.put("status", 1);
                // Flips every pending row to 1 so the next call does not return them again unless
                // resetUploadedActions sets them back to 0.
                database.update("actions", contentValues, "status = 0", null);
            }
            cursor.close();
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        return actions;
    }

    /**
     * 清空登录记录,Logout
     */
    public int clearReg() {
        // Returns the number of rows removed; CommDbSource.logout counts 0 as failure.
        return database.delete("reg", null, null);
    }

    /**
     * 查询登录记录
     */
    public boolean isRegBound() {
        Cursor cursor = database.query("reg", new String[]{"bind_status"}, null, null, null, null, null);
        boolean isBound = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Reads only the first row, which is enough because saveReg deletes before it
                // inserts. With no row, or a bind_status other than 1, the result is false.
                isBound = cursor.getInt(0) == 1;
            }
            cursor.close();
        }
        return isBound;
    }

    /**
     * 设置绑定状态
     */
    public void setBindStatus(boolean isBound) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("bind_status", isBound ? 1 : 0);
        // Without a where clause every reg row is updated. With no registration row nothing is
        // stored.
        database.update("reg", contentValues, null, null);
    }

    /**
     * 清空已上传的行为记录
     */
    public void deleteUploadedActions() {
        database.delete("actions", "status = 1", null);
    }

    /**
     * 重置已上传的行为为未上传状态
     */
    public void resetUploadedActions() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", 0);
        database.update("actions", contentValues, "status = 1", null);
    }

    /**
     * 查询user缓存
     */
    public String getRegName() {
        String regName = null;
        Cursor cursor = database.query("reg", null, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Stays null when no registration exists; CommDbSource treats an empty name as not
                // logged in.
                regName = cursor.getString(cursor.getColumnIndex("name"));
            }
            cursor.close();
        }
        return regName;
    }

    /**
     * 保存user
     */
    public long saveReg(String name) {
        database.beginTransaction();
        // Deleting inside the same transaction keeps the table to one row. Every new registration
        // starts unbound.
        database.delete("reg", null, null);
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("bind_status", 0);
        contentValues.put("update_time", System.currentTimeMillis());
        // Row id of the new row, or -1 if the insert failed; CommDbSource.saveReg maps a negative
        // value to false.
        long result = database.insert("reg", null, contentValues);
        database.setTransactionSuccessful();
        database.endTransaction();
        return result;
    }

    /**
     * 版本是否需要显示引导页
     */
    public boolean checkAndMarkGuide() {
        database.beginTransaction();
        Cursor cursor = database.query("guide", null, null, null, null, null, null, null);
        // Defaults to showing the guide. Only a stored row with the same version code and a
        // non-zero used turns it off.
        boolean result = true;
        if (cursor != null && cursor.moveToFirst()) {
            String version = cursor.getString(cursor.getColumnIndex("version_code"));
            if (version.equals(String.valueOf(2020061800)) && cursor.getInt(cursor.getColumnIndex
                    ("used")) != 0) {
                // 与现有版本相同
                result = false;
            }
            cursor.close();
            ContentValues contentValues = new ContentValues();
            contentValues.put("used", 1);
            contentValues.put("version_code", String.valueOf(2020061800));
            contentValues.put("version_name", "1.0.2");
            // Rewrites the existing row, matched by its old version code, to the current code and
            // used = 1, so the next call on this version returns false.
            database.update("guide", contentValues, "version_code = ?", new String[]{version});
            database.setTransactionSuccessful();
            database.endTransaction();
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("used", 1);
            contentValues.put("version_code", String.valueOf(2020061800));
            contentValues.put("version_name", "1.0.2");
            // First run with no guide row: it stores the current version as used and returns true.
            database.insert("guide", null, contentValues);
            database.setTransactionSuccessful();
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 获取应用ID
     */
    public String getOrCreateAppId() {
        String appId = null;
        Cursor cursor = database.query("app", null, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                appId = cursor.getString(cursor.getColumnIndex("app_id"));
            }
            cursor.close();
        }
        // Runs when the app row is missing or its id is empty. The new id is inserted so that the
        // next call reads it back.
        if (TextUtils.isEmpty(appId)) {
            // 没有记录时生成新的应用ID
            Random random = new Random();
            int absRandomInt = Math.abs(random.nextInt());
            String genAppId = "CM-" + System.currentTimeMillis() + "-" + absRandomInt;

            // insert app id
            ContentValues contentValues = new ContentValues();
            contentValues.put("app_id", genAppId);
            database.insert("app", null, contentValues);
            appId = genAppId;
        }

        return appId;
    }

    public static AppDbSource getInstance(Context context) {
        // Locking on the class makes concurrent first callers create only one connection.
        synchronized (AppDbSource.class) {
            if (instance == null) {
                instance = new AppDbSource(context);
            }
        }
        return instance;
    }

}
