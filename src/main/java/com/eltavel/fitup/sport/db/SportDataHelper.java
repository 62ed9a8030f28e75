/*
 * Defines the single sportData table that SportDataDao uses. The table holds every user's records
 * and is created on first open.
 */
package com.eltavel.fitup.sport.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The sport records per user (table sportData); date is the day of t as yyyy-MM-dd.
 */
public class SportDataHelper extends SQLiteOpenHelper {

    public SportDataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table sportData(userID varchar, sportType int, t long, date varchar,"
                + " duration long, distance float, calories float)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On an upgrade to any higher version, the table and all users' records are dropped before
        // it is recreated; nothing is migrated.
        db.execSQL("drop table if exists sportData");
        onCreate(db);
    }
}
