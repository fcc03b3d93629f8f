/*
 * Creates the app-wide SQLite database, which does not depend on any logged-in user. It has tables
 * for guide state, the single login registration, the app identifier and queued user actions. On
 * first creation it also writes one generated app id row, so the first read finds an id already
 * stored. AppDbSource holds the connection and does all reads and writes on these tables.
 */
package com.solronix.open.sales.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Random;

/**
 * <p>Title: AppDbHelper</p>
 * <p>Description: 应用通用数据库助手,大量操作建议使用{@link AppDbSource}</p>
 */

public class AppDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "comm.db";
    public static final int DB_VERSION = 1;

    public AppDbHelper(Context context) {
        // Uses the fixed file comm.db at version 1 with the default cursor factory and error
        // handler.
        this(context, DB_NAME, null, DB_VERSION, null);
    }

    public AppDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                        DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        /* new guide **/
        db.execSQL("CREATE TABLE guide ( used INTEGER DEFAULT 0 , version_code TEXT , version_name TEXT );");
        /* new reg **/
        db.execSQL("CREATE TABLE reg ( name TEXT , bind_status INTEGER , update_time UPDATE_TIME );");
        /* new app **/
        createAppTable(db);
        /* new action **/
        createActionsTable(db);

    }

    private void createAppTable(SQLiteDatabase db) {
        Random random = new Random();
        int absRandomInt = Math.abs(random.nextInt());
        // The id is "CM-", the creation time in epoch milliseconds and the absolute value of a
        // random int, joined by dashes, giving the form CM-<millis>-<random>.
        String genAppId = "CM-" + System.currentTimeMillis() + "-" + absRandomInt;
        db.execSQL("CREATE TABLE app ( app_id TEXT );");

        // insert app id
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_id", genAppId);
        // Inserted in the same onCreate pass as the table, so the row exists as soon as the
        // database is first opened.
        db.insert("app", null, contentValues);
    }

    private void createActionsTable(SQLiteDatabase db) {
        // status starts at 0, meaning pending; AppDbSource.takePendingActions moves rows to 1, and
        // AppDbSource later deletes them or sets them back to 0.
        db.execSQL("CREATE TABLE actions ( user TEXT NOT NULL , act TEXT NOT NULL , time INTEGER ,status INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
