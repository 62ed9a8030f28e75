/*
 * Creates the customUi table, with a user id, file path and type in each row under an
 * autoincrement _id, and rebuilds it when the schema version changes.
 */
package com.eltavel.fitup.device.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The custom watch-face pictures per user (table customUi).
 */
public class CustomUiHelper extends SQLiteOpenHelper {

    public CustomUiHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table customUi(_id integer primary key autoincrement, userID varchar, filePath varchar, type varchar)");
    }

    /**
     * A raised version drops the table and recreates it empty, so every stored picture row is
     * lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists customUi");
        onCreate(db);
    }
}
