/*
 * Creates the heartRate table, and on a version upgrade drops and recreates it, so every stored
 * rate is lost.
 */
package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The watch's heart rates per user (table heartRate; date is the day, yyyy-MM-dd).
 */
public class HeartRateHelper extends SQLiteOpenHelper {

    public HeartRateHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // unique(userID, time) allows one rate per user per timestamp. A second insert of the same
        // pair fails, replaces or is ignored, depending on the conflict rule the writer uses.
        db.execSQL("create table heartRate(_id integer primary key autoincrement, userID varchar, time long, date varchar, rate integer, unique(userID, time))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists heartRate");
        onCreate(db);
    }
}
