/*
 * Creates the visitInfo table that VisitInfoDao writes and reads. Its columns match the keys
 * VisitInfoDao.insert puts.
 */
package com.eltavel.fitup.login.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The visitor's profile (table visitInfo, one row).
 */
public class VisitInfoHelper extends SQLiteOpenHelper {

    public VisitInfoHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With autoincrement, _id values are never reused, so VisitInfoDao.query's "_id desc"
        // always finds the newest insert.
        db.execSQL("create table visitInfo(_id integer primary key autoincrement, name varchar, gender varchar, birthday varchar, "
                + "maxRate int, height float, weight float, targetWeight float, targetStep int, targetSleepPeriod int, "
                + "targetKcal int, wakeUpHour int, wakeUpMinute int)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards the stored profile and leaves an empty table.
        db.execSQL("drop table if exists visitInfo");
        onCreate(db);
    }
}
