/*
 * Creates the sportStep table of step counts, and on any version upgrade drops and recreates it
 * with no rows.
 */
package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The watch's hours' steps per user (table sportStep; date is the day, yyyy-MM-dd).
 */
public class SportStepHelper extends SQLiteOpenHelper {

    public SportStepHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // unique(userID, time) lets a user have only one count per hour start. A repeat of that
        // pair fails or is replaced, depending on how the writer inserts it.
        db.execSQL("create table sportStep(_id integer primary key autoincrement, userID varchar, time long, date varchar, step integer, unique(userID, time))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists sportStep");
        onCreate(db);
    }
}
