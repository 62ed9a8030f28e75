/*
 * Defines the SQLite table that stores ECG records and brings older copies of it up to date.
 * onCreate builds the table with every current column. onUpgrade adds, in order, the columns an
 * older database lacks. SQLiteOpenHelper runs onCreate for a new database and onUpgrade when the
 * stored version is lower than the version given to the constructor.
 */
package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用于创建ecg表格
 *
 */
public class EcgHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "ecg.db";
    /**
     * The upgrade steps take a database from version 1, 2, 3 or 4 to the column set that onCreate
     * builds.
     */
    public static final int DB_VERSION = 5;
    public static final String TABLE_NAME = "ecg";

    /**
     * The helper compares the version passed in with the stored one to choose between onCreate and
     * onUpgrade.
     */
    public EcgHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database gets all columns at once and runs no upgrade step, so any new column
        // belongs both here and in onUpgrade.
        db.execSQL("create table " + TABLE_NAME + "(_id integer primary key autoincrement, userID varchar, dataType varchar, datestr varchar, " +
                "t long, frequency int, drawFrequency int, type int, " +
                "duration int, leadSign int," +
                "avgHr int, avgResRate int," +
                "avgQt int," +
                "avgHrv int," +
                "originSigns varchar," +
                "filterSigns varchar," +
                "result8 varchar," +
                "upload int," +
                "appName varchar," +
                "appVersion varchar," +
                "deviceName varchar," +
                "deviceVersion varchar," +
                "phoneType varchar," +
                "phoneSystemVersion varchar," +
                "remarks varchar," +
                "sdkType int, "+
                "ecgSimulatedDataJson varchar" +
                ")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 lacked the seven columns appName through remarks, while version 2 lacked only
        // remarks, so else-if keeps remarks from being added twice.
        if (oldVersion == 1) {
            db.execSQL("alter table " + TABLE_NAME + " add column appName varchar");
            db.execSQL("alter table " + TABLE_NAME + " add column appVersion varchar");
            db.execSQL("alter table " + TABLE_NAME + " add column deviceName varchar");
            db.execSQL("alter table " + TABLE_NAME + " add column deviceVersion varchar");
            db.execSQL("alter table " + TABLE_NAME + " add column phoneType varchar");
            db.execSQL("alter table " + TABLE_NAME + " add column phoneSystemVersion varchar");
            db.execSQL("alter table " + TABLE_NAME + " add column remarks varchar");
        } else if (oldVersion == 2) {
            db.execSQL("alter table " + TABLE_NAME + " add column remarks varchar");
        }
        // later columns must also be added when upgrading across several versions
        if (oldVersion <= 3){
            db.execSQL("alter table " + TABLE_NAME + " add column sdkType int");
        }
        if (oldVersion <= 4){
            db.execSQL("alter table " + TABLE_NAME + " add column ecgSimulatedDataJson varchar");
        }
    }
}
