/*
 * Creates the femaleSetting table, whose columns match FemaleSetting's fields, and drops and
 * rebuilds it empty when the version is raised.
 */
package com.eltavel.fitup.device.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The female-health settings (table femaleSetting).
 */
public class FemaleSettingHelper extends SQLiteOpenHelper {

    public FemaleSettingHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // smartPrediction is an int column while the model holds a boolean, so readers and writers
        // must convert it; the dates stay as text.
        db.execSQL("create table femaleSetting(_id integer primary key autoincrement, type int, lengh int, interval int, lastDay varchar, dueDate varchar, gender varchar, birthDay varchar, smartPrediction int)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists femaleSetting");
        onCreate(db);
    }
}
