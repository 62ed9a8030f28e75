/*
 * Creates the timer table of label and hour, minute and second under an autoincrement _id; a
 * raised version drops it and recreates it empty.
 */
package com.eltavel.fitup.device.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The timers (table timer).
 */
public class TimerHelper extends SQLiteOpenHelper {

    public TimerHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No range check is kept on hour, min or sec, so any int value is stored.
        db.execSQL("create table timer(_id integer primary key autoincrement, tag varchar, hour int, min int, sec int)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists timer");
        onCreate(db);
    }
}
