/*
 * Creates the sleepData table with one row per night, and on any version upgrade drops and
 * recreates it empty.
 */
package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The watch's nights' sleep per user (table sleepData; date is the day, yyyy-MM-dd).
 */
public class SleepDataHelper extends SQLiteOpenHelper {

    public SleepDataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // unique(userID, sleepDown) keeps one night per user per fall-asleep time. deepSleepTime
        // and lowSleepTime are separate integers, and readers add them to get total sleep.
        db.execSQL("create table sleepData(_id integer primary key autoincrement, userID varchar, sleepDown long, sleepUp long, date varchar, deepSleepTime integer, lowSleepTime integer, unique(userID, sleepDown))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists sleepData");
        onCreate(db);
    }
}
