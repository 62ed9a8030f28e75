/*
 * Creates the userInfoResult table, which holds one row per userID with the sign-in answer as
 * text. userID is the primary key, so a second insert with the same id fails unless the row is
 * replaced. An upgrade drops the table and every saved sign-in.
 */
package com.eltavel.fitup.login.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The signed-in users (table userInfoResult: the user's id and the sign-in answer as JSON).
 */
public class UserInfoResultHelper extends SQLiteOpenHelper {

    public UserInfoResultHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table userInfoResult(userID varchar primary key, result varchar)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists userInfoResult");
        onCreate(db);
    }
}
