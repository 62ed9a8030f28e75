/*
 * Keeps the differentialSync table, where each row holds a watch's mac, a lastDate string and an
 * integer position. onCreate makes the table, and a version upgrade drops it and recreates it
 * empty, losing every watch's stopping point.
 */
package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Where the last sync of a watch stopped (table differentialSync).
 */
public class DifferentialSyncHelper extends SQLiteOpenHelper {

    public DifferentialSyncHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing makes deviceMac unique, so one watch can have several rows. The int type gives
        // position INTEGER affinity.
        db.execSQL("create table differentialSync(_id integer primary key autoincrement, deviceMac varchar, lastDate varchar, position int)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists differentialSync");
        onCreate(db);
    }
}
