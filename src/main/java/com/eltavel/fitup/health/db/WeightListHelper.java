/*
 * Creates the weightList table of a user's weights with a date string and time t, and drops and
 * recreates it empty on a version upgrade.
 */
package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The weight records (table weightList).
 */
public class WeightListHelper extends SQLiteOpenHelper {

    public WeightListHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The float type gives weight REAL affinity, so a value such as 65.2 keeps its fraction.
        // No column apart from _id is unique.
        db.execSQL("create table weightList(_id integer primary key autoincrement, userID varchar, weight float, datestr varchar, t long)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists weightList");
        onCreate(db);
    }
}
