/*
 * Creates the otherNotify table, which pairs a user id with an app package name, and drops and
 * recreates it empty when the version is raised.
 */
package com.eltavel.fitup.device.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The other apps whose notifications go to the watch, per user (table otherNotify).
 */
public class OtherNotifyHelper extends SQLiteOpenHelper {

    public OtherNotifyHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Without a key or unique constraint, the same package can be listed more than once for
        // one user.
        db.execSQL("create table otherNotify(userID varchar, packageName varchar)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists otherNotify");
        onCreate(db);
    }
}
