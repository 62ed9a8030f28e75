/*
 * Creates the fatigue table of user id, day, time and value, and rebuilds it empty when the
 * version is raised.
 */
package com.eltavel.fitup.device.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The fatigue readings per user (table fatigue).
 */
public class FatigueHelper extends SQLiteOpenHelper {

    public FatigueHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key or unique column is declared, so repeated readings are kept as separate rows and
        // nothing stops duplicates.
        db.execSQL("create table fatigue(userID varchar, date long, time long, value int)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists fatigue");
        onCreate(db);
    }
}
