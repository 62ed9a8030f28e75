/*
 * Creates the uricAcidContinuousMonitoring table through SQLiteOpenHelper, with one row per
 * reading, and rebuilds it empty whenever the database version rises. The nested Properties give
 * greenDAO the five data columns with ordinals 0 to 4. Each ordinal is one less than the column's
 * place, because _id leads the table.
 */
package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.Property;

/**
 * The watch's continuous uric-acid readings (table uricAcidContinuousMonitoring; times in
 * milliseconds, date the time as yyyy-MM-dd HH:mm:ss, value the µmol/L reading).
 */
public class UricAcidContinuousMonitoringHelper extends SQLiteOpenHelper {

    /**
     * Field names equal column names. None is marked as primary key.
     */
    public static class Properties {
        public final static Property time = new Property(0, long.class, "time", false, "time");
        public final static Property userID = new Property(1, String.class, "userID", false, "userID");
        public final static Property mac = new Property(2, String.class, "mac", false, "mac");
        public final static Property date = new Property(3, String.class, "date", false, "date");
        public final static Property value = new Property(4, int.class, "value", false, "value");
    }

    public UricAcidContinuousMonitoringHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No unique constraint covers time or userID, so the same reading saved twice gives two
        // rows. value is a whole number, for example 420 for a reading of 420 µmol/L.
        db.execSQL("create table uricAcidContinuousMonitoring(_id integer primary key autoincrement, time long, userID varchar, mac varchar, date varchar, value integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists uricAcidContinuousMonitoring");
        onCreate(db);
    }
}
