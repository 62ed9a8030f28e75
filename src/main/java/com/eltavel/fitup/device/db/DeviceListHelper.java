/*
 * Creates the deviceList table, one row per bound watch with user id, name, signal strength and
 * mac under an autoincrement _id.
 */
package com.eltavel.fitup.device.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The watches each user has bound (table deviceList).
 */
public class DeviceListHelper extends SQLiteOpenHelper {

    public DeviceListHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing makes mac or userID unique, so the same watch can be stored twice for one user.
        db.execSQL("create table deviceList(_id integer primary key autoincrement, userID varchar, name varchar, rssi int, mac varchar)");
    }

    /**
     * On a raised version the table is dropped and recreated empty, so stored watches are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists deviceList");
        onCreate(db);
    }
}
