/*
 * Saves and reads the visitor's profile in the visitInfo table of visitInfo.db, through
 * VisitInfoHelper. Each method opens the database, does one operation and closes the helper, so no
 * connection stays open between calls. insert adds a row and keeps earlier ones, while query reads
 * only the newest row by _id. Calling delete before insert keeps the table at one row.
 */
package com.eltavel.fitup.login.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.login.db.VisitInfoHelper;
import com.eltavel.fitup.login.model.UserInfo;

/**
 * The visitor's profile in the "visitInfo" table.
 */
public class VisitInfoDao {
    private final VisitInfoHelper helper;

    public VisitInfoDao(Context context) {
        // The application context keeps the helper from holding on to an activity. Version 1 is
        // the schema version: raising it runs VisitInfoHelper.onUpgrade, which drops and recreates
        // visitInfo and loses the stored profile.
        helper = new VisitInfoHelper(context.getApplicationContext(), "visitInfo.db", null, 1);
    }

    public void delete() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null where clause removes every row.
        db.delete("visitInfo", null, null);
        // Closing after each call means the next call reopens the database.
        helper.close();
    }

    public void insert(UserInfo info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Keys must match the columns in VisitInfoHelper's create statement. _id is left out so
        // SQLite assigns it.
        ContentValues values = new ContentValues();
        values.put("name", info.getName());
        values.put("gender", info.getGender());
        values.put("birthday", info.getBirthday());
        values.put("maxRate", info.getMaxRate());
        values.put("height", info.getHeight());
        values.put("weight", info.getWeight());
        values.put("targetWeight", info.getTargetWeight());
        values.put("targetStep", info.getTargetStep());
        values.put("targetSleepPeriod", info.getTargetSleepPeriod());
        values.put("targetKcal", info.getTargetKcal());
        values.put("wakeUpHour", info.getWakeUpHour());
        values.put("wakeUpMinute", info.getWakeUpMinute());
        // Each new row gets a larger _id than any before it, and query relies on that to find the
        // latest profile.
        db.insert("visitInfo", null, values);
        helper.close();
    }

    /** The stored profile, or null when there is none. */
    public UserInfo query() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Ordering by _id descending with limit "1" reads only the latest row. For example, with
        // rows 1 and 2 present, row 2 is returned.
        Cursor cursor = db.query("visitInfo", null, null, null, null, null, "_id desc", "1");
        UserInfo info = null;
        // On an empty table moveToFirst is false, so null is returned.
        if (cursor.moveToFirst()) {
            info = new UserInfo();
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing. The
            // device fields and profilePhoto are not stored, so they keep their defaults.
            info.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            info.setGender(cursor.getString(cursor.getColumnIndexOrThrow("gender")));
            info.setBirthday(cursor.getString(cursor.getColumnIndexOrThrow("birthday")));
            info.setMaxRate(cursor.getInt(cursor.getColumnIndexOrThrow("maxRate")));
            info.setHeight(cursor.getFloat(cursor.getColumnIndexOrThrow("height")));
            info.setWeight(cursor.getFloat(cursor.getColumnIndexOrThrow("weight")));
            info.setTargetWeight(cursor.getFloat(cursor.getColumnIndexOrThrow("targetWeight")));
            info.setTargetStep(cursor.getInt(cursor.getColumnIndexOrThrow("targetStep")));
            info.setTargetSleepPeriod(cursor.getInt(cursor.getColumnIndexOrThrow("targetSleepPeriod")));
            info.setTargetKcal(cursor.getInt(cursor.getColumnIndexOrThrow("targetKcal")));
            info.setWakeUpHour(cursor.getInt(cursor.getColumnIndexOrThrow("wakeUpHour")));
            info.setWakeUpMinute(cursor.getInt(cursor.getColumnIndexOrThrow("wakeUpMinute")));
        }
        // The cursor is closed before the helper that owns its database.
        cursor.close();
        helper.close();
        return info;
    }
}
