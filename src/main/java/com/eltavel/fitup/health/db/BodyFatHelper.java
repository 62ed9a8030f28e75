/*
 * Creates the bodyFat table, with one row per body-composition measurement, and rebuilds it empty
 * on any version upgrade through SQLiteOpenHelper's onCreate and onUpgrade. Each of the eight
 * measures takes three integer columns: its value, its level and its highest level. These follow
 * the four columns for time, user, watch and date. The nested Properties mirror those 28 columns
 * for greenDAO queries. A column added to one list needs its twin in the other to keep ordinals
 * and table positions aligned.
 */
package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.Property;

/**
 * The watch's body-fat measurements (table bodyFat; time in milliseconds, date the time as
 * yyyy-MM-dd HH:mm:ss, each measure in tenths with its level and number of levels).
 */
public class BodyFatHelper extends SQLiteOpenHelper {

    /**
     * Ordinals run 0 to 27 in the table's column order. Because _id comes first, each column
     * stands one place after its ordinal; for example, bmi, ordinal 7, is column 8. No Property is
     * the primary key, and _id has none.
     */
    public static class Properties {
        public final static Property time = new Property(0, long.class, "time", false, "time");
        public final static Property userID = new Property(1, String.class, "userID", false, "userID");
        public final static Property mac = new Property(2, String.class, "mac", false, "mac");
        public final static Property date = new Property(3, String.class, "date", false, "date");
        public final static Property weight = new Property(4, int.class, "weight", false, "weight");
        public final static Property weightLevel = new Property(5, int.class, "weightLevel", false, "weightLevel");
        public final static Property weightMaxLevel = new Property(6, int.class, "weightMaxLevel", false, "weightMaxLevel");
        public final static Property bmi = new Property(7, int.class, "bmi", false, "bmi");
        public final static Property bmiLevel = new Property(8, int.class, "bmiLevel", false, "bmiLevel");
        public final static Property bmiMaxLevel = new Property(9, int.class, "bmiMaxLevel", false, "bmiMaxLevel");
        public final static Property bmr = new Property(10, int.class, "bmr", false, "bmr");
        public final static Property bmrLevel = new Property(11, int.class, "bmrLevel", false, "bmrLevel");
        public final static Property bmrMaxLevel = new Property(12, int.class, "bmrMaxLevel", false, "bmrMaxLevel");
        public final static Property bodyFat = new Property(13, int.class, "bodyFat", false, "bodyFat");
        public final static Property bodyFatLevel = new Property(14, int.class, "bodyFatLevel", false, "bodyFatLevel");
        public final static Property bodyFatMaxLevel = new Property(15, int.class, "bodyFatMaxLevel", false, "bodyFatMaxLevel");
        public final static Property bodyWater = new Property(16, int.class, "bodyWater", false, "bodyWater");
        public final static Property bodyWaterLevel = new Property(17, int.class, "bodyWaterLevel", false, "bodyWaterLevel");
        public final static Property bodyWaterMaxLevel = new Property(18, int.class, "bodyWaterMaxLevel", false, "bodyWaterMaxLevel");
        public final static Property protein = new Property(19, int.class, "protein", false, "protein");
        public final static Property proteinLevel = new Property(20, int.class, "proteinLevel", false, "proteinLevel");
        public final static Property proteinMaxLevel = new Property(21, int.class, "proteinMaxLevel", false, "proteinMaxLevel");
        public final static Property boneMass = new Property(22, int.class, "boneMass", false, "boneMass");
        public final static Property boneMassLevel = new Property(23, int.class, "boneMassLevel", false, "boneMassLevel");
        public final static Property boneMassMaxLevel = new Property(24, int.class, "boneMassMaxLevel", false, "boneMassMaxLevel");
        public final static Property muscle = new Property(25, int.class, "muscle", false, "muscle");
        public final static Property muscleLevel = new Property(26, int.class, "muscleLevel", false, "muscleLevel");
        public final static Property muscleMaxLevel = new Property(27, int.class, "muscleMaxLevel", false, "muscleMaxLevel");
    }

    public BodyFatHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Measures are whole numbers in tenths, so a weight of 65.2 is stored as 652 and a bodyFat
        // of 23.5 as 235. A level of 2 with a max level of 4 puts the measure in the second of
        // four bands. SQLite gives the long time column NUMERIC affinity and the varchar columns
        // TEXT affinity. No unique constraint guards against saving the same measurement twice.
        db.execSQL("create table bodyFat(_id integer primary key autoincrement, time long, userID varchar, mac varchar, date varchar, "
                + "weight integer, weightLevel integer, weightMaxLevel integer, bmi integer, bmiLevel integer, bmiMaxLevel integer, "
                + "bmr integer, bmrLevel integer, bmrMaxLevel integer, bodyFat integer, bodyFatLevel integer, bodyFatMaxLevel integer, "
                + "bodyWater integer, bodyWaterLevel integer, bodyWaterMaxLevel integer, protein integer, proteinLevel integer, proteinMaxLevel integer, "
                + "boneMass integer, boneMassLevel integer, boneMassMaxLevel integer, muscle integer, muscleLevel integer, muscleMaxLevel integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade discards every stored measurement, since the table is dropped before
        // onCreate builds it again. Neither oldVersion nor newVersion is consulted.
        db.execSQL("drop table if exists bodyFat");
        onCreate(db);
    }
}
