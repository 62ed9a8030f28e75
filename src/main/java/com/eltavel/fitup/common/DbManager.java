package com.eltavel.fitup.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares one database among the DAOs of a table: each get...Database is paired with a
 * closeDatabase, and the database closes when the last user is done. While nobody has it open,
 * the helper handed in next is taken.
 */
public class DbManager {
    private SQLiteOpenHelper helper;
    private int openCount;

    protected synchronized DbManager bind(SQLiteOpenHelper helper) {
        if (openCount == 0) {
            this.helper = helper;
        }
        return this;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        openCount++;
        return helper.getWritableDatabase();
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        openCount++;
        return helper.getReadableDatabase();
    }

    public synchronized void closeDatabase() {
        if (openCount > 0 && --openCount == 0) {
            helper.close();
        }
    }

    /** The first column of each row the query gives, the database opened and closed around it. */
    public List<String> queryStrings(String sql, String... args) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        List<String> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        closeDatabase();
        return list;
    }
}
