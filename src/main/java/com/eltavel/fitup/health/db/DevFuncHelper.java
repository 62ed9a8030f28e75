/*
 * Creates the devFunc table, whose rows hold a user, a data type, a watch mac, a time t, a date
 * string and a function string. Whenever the database version rises, it drops the table and
 * recreates it empty. Apart from _id, no column is unique.
 */
package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The watch functions of each user (table devFunc).
 */
public class DevFuncHelper extends SQLiteOpenHelper {

    public DevFuncHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table devFunc(_id integer primary key autoincrement, userID varchar, dataType varchar, t long, datestr varchar, mac varchar, devFunc varchar)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists devFunc");
        onCreate(db);
    }
}
