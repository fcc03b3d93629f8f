/*
 * Stores and reads dialog records in a single SQLite table, mapping every ModelDialogRecord field
 * to a column and back. Writes go through toValues, and every read goes through query, which fills
 * records in addTime then id order. Records are found by visitor, by localId or by the newest
 * addTime. No method caches state, so each call opens the readable or writable database itself.
 */
package cn.jalsavel.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jalsavel.model.ModelDialogRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the chat's dialog records (table dialog_record, one column per ModelDialogRecord
 * field).
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String TABLE = "dialog_record";

    public DBHelper(Context context) {
        // Database file "ks_sdk.db" at version 1; onCreate runs only when the file does not yet
        // exist.
        super(context, "ks_sdk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is filled by the database; the other nine columns match the keys toValues
        // puts.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, compId INTEGER, visitorId TEXT,"
                + " recId INTEGER, senderName TEXT, customerId INTEGER, recType INTEGER, recContent TEXT, localId TEXT, addTime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean saveDialogRecord(ModelDialogRecord record) {
        // insert returns the new row id, or -1 on error, so only a non-negative id counts as
        // saved.
        return getWritableDatabase().insert(TABLE, null, toValues(record)) >= 0;
    }

    /**
     * All or nothing: one failed insert rolls the whole list back.
     */
    public boolean saveDialogRecords(List<ModelDialogRecord> records) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ModelDialogRecord record : records) {
                if (db.insert(TABLE, null, toValues(record)) < 0) {
                    // Leaving before setTransactionSuccessful makes endTransaction in finally roll
                    // back the earlier inserts. An empty list commits nothing and returns true.
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The visitor's records, oldest first; with a localId only the records carrying it.
     */
    public List<ModelDialogRecord> getDialogRecords(String visitorId, String localId) {
        // Both branches keep the placeholders and arguments in step: visitorId "v1" with localId
        // "L" gives "visitorId = ? AND localId = ?" and {"v1", "L"}, while a null localId drops
        // the second condition.
        return query(localId == null ? "visitorId = ?" : "visitorId = ? AND localId = ?",
                localId == null ? new String[] { visitorId } : new String[] { visitorId, localId });
    }

    public ModelDialogRecord getDialogRecordByLocalId(String localId) {
        List<ModelDialogRecord> records = query("localId = ?", new String[] { localId });
        // When several rows share the localId, the earliest by addTime is returned.
        return records.isEmpty() ? null : records.get(0);
    }

    public void deleteDialogRecordByLocalId(String localId) {
        // Removes every row carrying that localId, not only the first.
        getWritableDatabase().delete(TABLE, "localId = ?", new String[] { localId });
    }

    public boolean upDateDialogRecord(ModelDialogRecord record, String localId) {
        // Every column is overwritten from the record, including nulls, and id stays as it was.
        // The result is true only when at least one row matched.
        return getWritableDatabase().update(TABLE, toValues(record), "localId = ?", new String[] { localId }) > 0;
    }

    /**
     * The addTime of the newest record, or null when there is none.
     */
    public String getLastRecoreTime() {
        // MAX compares the text, which follows time because addTime is written as "yyyy-MM-dd
        // HH:mm:ss". An empty table still yields one row holding NULL, which getString returns as
        // null.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(addTime) FROM " + TABLE, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public List<ModelDialogRecord> query(String selection, String[] args) {
        List<ModelDialogRecord> records = new ArrayList<ModelDialogRecord>();
        // Ordering by id after addTime keeps records from the same second in insertion order.
        Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "addTime, id");
        try {
            while (c.moveToNext()) {
                ModelDialogRecord r = new ModelDialogRecord();
                r.setId(c.getInt(c.getColumnIndex("id")));
                // The isNull check keeps an SQL NULL as null, because getInt would return 0 for
                // it.
                r.setCompId(c.isNull(c.getColumnIndex("compId")) ? null : c.getInt(c.getColumnIndex("compId")));
                r.setVisitorId(c.getString(c.getColumnIndex("visitorId")));
                r.setRecId(c.isNull(c.getColumnIndex("recId")) ? null : c.getLong(c.getColumnIndex("recId")));
                r.setSenderName(c.getString(c.getColumnIndex("senderName")));
                r.setCustomerId(c.isNull(c.getColumnIndex("customerId")) ? null : c.getInt(c.getColumnIndex("customerId")));
                r.setRecType(c.isNull(c.getColumnIndex("recType")) ? null : c.getInt(c.getColumnIndex("recType")));
                r.setRecContent(c.getString(c.getColumnIndex("recContent")));
                r.setLocalId(c.getString(c.getColumnIndex("localId")));
                r.setAddTime(c.getString(c.getColumnIndex("addTime")));
                records.add(r);
            }
        } finally {
            c.close();
        }
        return records;
    }

    /**
     * id is never put, so an insert gets a new id and an update leaves the row's id unchanged.
     */
    public static ContentValues toValues(ModelDialogRecord r) {
        ContentValues values = new ContentValues();
        values.put("compId", r.getCompId());
        values.put("visitorId", r.getVisitorId());
        values.put("recId", r.getRecId());
        values.put("senderName", r.getSenderName());
        values.put("customerId", r.getCustomerId());
        values.put("recType", r.getRecType());
        values.put("recContent", r.getRecContent());
        values.put("localId", r.getLocalId());
        values.put("addTime", r.getAddTime());
        return values;
    }
}
