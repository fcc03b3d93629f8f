/*
 * Builds the SDK's local SQLite database through SQLiteOpenHelper, which runs onCreate once, when
 * the database file does not exist yet. The schema holds five tables and five indexes, and both mg
 * and ses carry su and m_tp columns. Both constructors share the same schema and version.
 */
package com.solronix.kamenglib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 基础数据库和表结构
 */

public final class SdkDatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "km_sdk.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, and since onUpgrade is
     * empty their tables stay as they were while only new files get the onCreate schema.
     */
    public static final int DATABASE_VERSION = 1;

    public SdkDatabaseHelper(Context context) {
        this(context, DATABASE_NAME);
    }

    /**
     * Allows another file name with the same schema; the null factory selects the default cursor
     * factory and the final null the default error handler.
     */
    public SdkDatabaseHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION, null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 这里先不做数据库版本号递增
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ai ( a TEXT );");
        db.execSQL("CREATE TABLE ac ( a TEXT NOT NULL,b TEXT NOT NULL);");
        db.execSQL("CREATE TABLE us ( su TEXT NOT NULL,ku TEXT,ph TEXT NOT NULL,ct TEXT DEFAULT NULL,cn TEXT DEFAULT NULL,st INT NOT NULL,tm TEXT DEFAULT NULL,at INT NOT NULL);");
        // m_stk_t and m_de default to 0 and m_un to 1, so a row inserted without them starts with
        // those values.
        db.execSQL("CREATE TABLE mg ( su TEXT NOT NULL,m_id TEXT NOT NULL,m_tp TEXT NOT NULL,m_sr TEXT,m_rec TEXT,m_cr_t INTEGER,m_ex_t INTEGER,m_ty TEXT NOT NULL,m_ti TEXT,m_cat TEXT,m_cot TEXT,m_re_ul TEXT,m_an INTEGER,m_stk_t INTEGER DEFAULT 0,m_de INTEGER DEFAULT 0,m_un INTEGER DEFAULT 1);");
        db.execSQL("CREATE TABLE ses ( su TEXT NOT NULL,m_tp TEXT NOT NULL,m_up_t INTEGER NOT NULL,m_stk_t INTEGER DEFAULT 0)");

        // Separate single-column indexes on mg serve lookups that filter by any one of su, m_id,
        // m_tp or m_ty.
        db.execSQL("CREATE INDEX idx_sr ON mg ( su);");
        db.execSQL("CREATE INDEX idx_mi ON mg ( m_id);");
        db.execSQL("CREATE INDEX idx_mt ON mg ( m_tp);");
        db.execSQL("CREATE INDEX idx_mst ON mg ( m_ty);");
        // The composite index serves ses queries filtering on su and m_tp together, or on su alone
        // as its leading column.
        db.execSQL("CREATE INDEX idx_mi_and_ui ON ses ( su,m_tp);");
    }
}
