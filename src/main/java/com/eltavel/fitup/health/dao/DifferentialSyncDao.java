/*
 * Keeps differential-sync records, each a device MAC, a last date and a position, in the
 * differentialSync table of differentialSync.db. No user column is used, so the records are shared
 * across users. insert appends a row, delete clears the table, and query reads one row back; each
 * opens a database through DifferentSyncDaoManager and closes it afterwards.
 */
package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.health.db.DifferentialSyncHelper;
import com.eltavel.fitup.health.model.DifferentialSync;

/**
 * 差异化数据同步表
 */

public class DifferentialSyncDao {
    private final DifferentialSyncHelper helper;
    private SQLiteDatabase db;

    public DifferentialSyncDao(Context context) {
        helper = new DifferentialSyncHelper(context, "differentialSync.db", null, 1);
    }

    //插入不同步的记录
    public void insert(DifferentialSync differentialSync) {
        db = DifferentSyncDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("deviceMac", differentialSync.getDeviceMac());
        values.put("lastDate", differentialSync.getLastDate());
        values.put("position", differentialSync.getPosition());
        db.insert("differentialSync", null, values);
        close();
    }

    public void delete() {
        db = DifferentSyncDaoManager.getInstance(helper).getWritableDatabase();
        // Passing null as the where clause deletes every row in the table.
        db.delete("differentialSync", null, null);
        close();
    }

    /**
     * No where clause or ordering is given, so with several rows the one returned is whichever
     * SQLite yields first. Returns null when the table is empty.
     */
    public DifferentialSync query() {
        db = DifferentSyncDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("differentialSync", new String[]{"deviceMac", "lastDate", "position"}, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            DifferentialSync differentialSync = new DifferentialSync();
            differentialSync.setDeviceMac(cursor.getString(cursor.getColumnIndex("deviceMac")));
            differentialSync.setLastDate(cursor.getString(cursor.getColumnIndex("lastDate")));
            differentialSync.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
            cursor.close();
            close();
            return differentialSync;
        }
        cursor.close();
        close();
        return null;
    }

    private void close() {
        DifferentSyncDaoManager.getInstance(helper).closeDatabase();
    }
}
