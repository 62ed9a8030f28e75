/*
 * Holds the uricAcid table of assessment periods through SQLiteOpenHelper: onCreate builds it, and
 * onUpgrade throws it away and builds it again empty. The nested Properties list the eight data
 * columns for greenDAO in table order.
 */
package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.Property;

/**
 * The watch's uric-acid assessments (table uricAcid; times in milliseconds, date the start as
 * yyyy-MM-dd HH:mm:ss, dayStatusList the days' wear kept as one int).
 */
public class UricAcidHelper extends SQLiteOpenHelper {

    /**
     * Ordinals 0 to 7 sit one below each column's place in the table, since _id is first. For
     * example, evaluationResult, ordinal 6, is column 7. No Property is the primary key.
     */
    public static class Properties {
        public final static Property cycleStartTime = new Property(0, long.class, "cycleStartTime", false, "cycleStartTime");
        public final static Property userID = new Property(1, String.class, "userID", false, "userID");
        public final static Property mac = new Property(2, String.class, "mac", false, "mac");
        public final static Property date = new Property(3, String.class, "date", false, "date");
        public final static Property valueTime = new Property(4, long.class, "valueTime", false, "valueTime");
        public final static Property cycleEndTime = new Property(5, long.class, "cycleEndTime", false, "cycleEndTime");
        public final static Property evaluationResult = new Property(6, int.class, "evaluationResult", false, "evaluationResult");
        public final static Property dayStatusList = new Property(7, int.class, "dayStatusList", false, "dayStatusList");
    }

    public UricAcidHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The long columns get NUMERIC affinity in SQLite, which still keeps millisecond times as
        // integers. The varchar columns get TEXT affinity. Nothing makes a cycle unique, so saving
        // the same one twice leaves two rows.
        db.execSQL("create table uricAcid(_id integer primary key autoincrement, cycleStartTime long, userID varchar, mac varchar, date varchar, valueTime long, cycleEndTime long, evaluationResult integer, dayStatusList integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Whatever oldVersion was, every assessment is deleted before onCreate runs again.
        db.execSQL("drop table if exists uricAcid");
        onCreate(db);
    }
}
