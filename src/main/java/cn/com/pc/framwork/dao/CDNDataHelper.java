/*
 * Keeps one SQLite table of cached answers: getCDNByKey reads a row into a CDNDBModel and
 * updateCDNInfo writes one. Both are synchronized on this helper, so calls from several threads
 * run one at a time on it.
 */
package cn.com.pc.framwork.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.pc.framwork.model.CDNDBModel;

/**
 * Stores the HTTP-DNS answer for each network (key: BSSID_ip or type_ip).
 */
public class CDNDataHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "CDNDB.db";
    /**
     * Raising this makes onUpgrade drop the table, so every stored answer is lost rather than
     * migrated.
     */
    private static final int VERSION = 1;
    private static final String TABLE_NAME = "cdnInfo";

    public CDNDataHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // storeKey is the primary key, so the table holds at most one row per key.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (storeKey TEXT PRIMARY KEY, data TEXT, ttl INTEGER, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * The row stored under {@code key}, or null.
     */
    public synchronized CDNDBModel getCDNByKey(String key) {
        Cursor cursor = getReadableDatabase().query(TABLE_NAME, new String[]{"data", "ttl", "time"},
                "storeKey = ?", new String[]{key}, null, null, null);
        try {
            // No row for this key gives null; the finally block still closes the cursor.
            if (!cursor.moveToFirst()) {
                return null;
            }
            CDNDBModel model = new CDNDBModel();
            model.data = cursor.getString(0);
            model.ttl = cursor.getInt(1);
            model.time = cursor.getString(2);
            return model;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores (or replaces) the row under {@code key}.
     */
    public synchronized void updateCDNInfo(String key, String data, int ttl, String time) {
        ContentValues cv = new ContentValues();
        cv.put("storeKey", key);
        cv.put("data", data);
        cv.put("ttl", ttl);
        cv.put("time", time);
        // On a clash with an existing storeKey the old row is removed and the new one inserted, so
        // all three values are overwritten.
        getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
