/*
 * Creates each user's own SQLite database, with a file name made from the given id plus
 * "_data.db", so each user id keeps its data apart. onCreate builds tables for the user profile,
 * messages, message sessions, attachments, a tag-keyed cache, statistics and their update time,
 * read logs, aliveness logs and an activation status. onUpgrade adds the column that was missing
 * from version 1 databases.
 */
package com.solronix.open.sales.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p>Title: UserDbHelper</p>
 * <p>Description:用户数据库助手类,
 * 根据登录名创建特定的数据库,
 * 大量操作建议使用{@link CommDbSource}</p>
 */

public class UserDbHelper extends SQLiteOpenHelper {
    public static final String DB_SUFFIX = "_data.db";
    public static final int DB_VERSION = 2;

    public UserDbHelper(Context context, String dbName) {
        // For dbName "u1" the file is "u1_data.db", opened at version 2 with the default cursor
        // factory.
        this(context, dbName + DB_SUFFIX, null, DB_VERSION);
    }

    // 重载构造函数
    public UserDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                         int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        /* new user **/
        db.execSQL("CREATE TABLE user ( user_id TEXT , pwd TEXT , phone TEXT , name TEXT , role " +
                "TEXT , invite_code TEXT , city_code TEXT , city_name TEXT , character TEXT , is_main " +
                "TEXT , user_type TEXT , sign TEXT ,status TEXT ,update_time INTEGER ,attribute TEXT " +
                ",attribute_state TEXT ,defaultPayType TEXT , payTypeList TEXT , shqp TEXT , " +
                "merchant_info TEXT , withdraw_limit TEXT , privacy_time TEXT , additional_status TEXT , " +
                "attribute_str TEXT );");
        /* new message **/
        db.execSQL("CREATE TABLE message ( msg_id TEXT NOT NULL , msg_type TEXT NOT NULL , sender" +
                " TEXT , recipient TEXT , create_time INTEGER , expired_time INTEGER , type TEXT , " +
                "title TEXT , category TEXT , content TEXT , redirect_url TEXT , annex INTEGER , " +
                "stick_top INTEGER ,unread INTEGER );");
        /* new message session**/
        db.execSQL("CREATE TABLE session ( msg_type TEXT NOT NULL ,content TEXT , create_time " +
                "INTEGER , stick_top INTEGER , unread_count INTEGER , msg_count INTEGER );");
        /* new message annex**/
        db.execSQL("CREATE TABLE annex ( _id INTEGER PRIMARY KEY AUTOINCREMENT , msg_id TEXT , " +
                "file_url TEXT , file_path TEXT , file_name TEXT , file_size INTEGER , file_type " +
                "TEXT , file_duration TEXT );");
        /* new cache **/
        db.execSQL("CREATE TABLE cache ( tag TEXT , data TEXT );");
        /* new table 统计数据**/
        createStatisticalTable(db);
        /* new table 统计数据更新时间**/
        createStatisticalUpdateTable(db);
        /* new table 日志**/
        createLogsTable(db);
        /* new table 激活标识 **/
        createActiveTable(db);
        /* new table 用户活体日志 **/
        createAlivenessLogsTable(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases first created at version 1 lack merchant_info. Adding the column keeps
        // their existing rows and matches the version 2 schema. A later version needs its own
        // oldVersion check so that each step runs once.
        if (oldVersion < 2) {
            // 新增字段 merchant_info
            db.execSQL("ALTER TABLE user ADD merchant_info " +
                    "TEXT ");
        }
    }

    /**
     * 创建激活标识表
     *
     * @param db SQLiteDatabase
     */
    private void createActiveTable(SQLiteDatabase db) {
        // One integer status column with no key or default.
        db.execSQL("CREATE TABLE active ( status INTEGER );");
    }

    private void createLogsTable(SQLiteDatabase db) {
        // Every column is text except status, so times, ids and results keep whatever string form
        // the caller stored.
        db.execSQL("CREATE TABLE logs ( update_time TEXT , device_id TEXT , device_name TEXT , " +
                "result TEXT , message TEXT , order_id TEXT , operation TEXT , id_num TEXT , " +
                "phone TEXT , status INTEGER );");
    }

    private void createAlivenessLogsTable(SQLiteDatabase db) {
        // Has the same columns as logs, plus similarity and no other change.
        db.execSQL("CREATE TABLE aliveness_logs ( update_time TEXT , device_id TEXT , " +
                "device_name TEXT , result TEXT , message TEXT , similarity TEXT , order_id TEXT , " +
                "operation TEXT , id_num TEXT , phone TEXT , status INTEGER );");
    }

    private void createStatisticalTable(SQLiteDatabase db) {
        // Each row holds a title, content and unit; CommDbSource.saveStatisticalData passes the
        // unit separately from the entity list.
        db.execSQL("CREATE TABLE statistical ( title TEXT , content TEXT , unit TEXT );");
    }

    private void createStatisticalUpdateTable(SQLiteDatabase db) {
        // A single-column table for the statistics update time, kept apart from the statistical
        // rows.
        db.execSQL("CREATE TABLE statistical_update ( update_time TEXT );");
    }
}
