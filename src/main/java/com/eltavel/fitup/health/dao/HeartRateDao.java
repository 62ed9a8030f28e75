/*
 * Writes and reads heart-rate rows in heartRate.db for the user that UserManager reports at call
 * time. Every method gets the database from HeartRateDaoManager bound to this DAO's helper. The
 * two methods that open it directly close it through closeDatabase, and queryDateList leaves that
 * to queryStrings. The date column stores DateUtil.toDate of each reading time, which the per-day
 * queries match.
 */
package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.health.db.HeartRateHelper;
import com.eltavel.fitup.utils.DateUtil;
import com.veepoo.protocol.model.datas.OriginData;

import java.util.List;

/**
 * 心率数据表: the current user's heart rates from the watch, one row per reading time.
 */
public class HeartRateDao {
    private final Context context;
    private final HeartRateHelper helper;
    private SQLiteDatabase db;

    public HeartRateDao(Context context) {
        this.context = context.getApplicationContext();
        // Raising this version number makes SQLiteOpenHelper run the helper's onUpgrade on an
        // existing file.
        helper = new HeartRateHelper(this.context, "heartRate.db", null, 1);
    }

    /** Stores the readings; a reading of a time already stored replaces it. */
    public void saveDataList(List<OriginData> list) {
        db = HeartRateDaoManager.getInstance(helper).getWritableDatabase();
        String userID = getUserID();
        // All rows commit together: if any insert throws, setTransactionSuccessful is skipped and
        // endTransaction rolls the batch back.
        db.beginTransaction();
        try {
            for (OriginData data : list) {
                ContentValues values = new ContentValues();
                values.put("userID", userID);
                values.put("time", data.getTime());
                values.put("date", DateUtil.toDate(data.getTime()));
                values.put("rate", data.getRateValue());
                db.insertWithOnConflict("heartRate", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        close();
    }

    /** The average heart rate of the day of the given time (milliseconds); 0 without readings. */
    public float queryAvgByDate(long date) {
        db = HeartRateDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.rawQuery("select avg(rate) from heartRate where userID=? and date=?",
                new String[]{getUserID(), DateUtil.toDate(date)});
        // SQL avg over no rows still yields one row holding NULL, so the 0 fallback covers only a
        // cursor with no row at all.
        float avg = cursor.moveToFirst() ? cursor.getFloat(0) : 0;
        cursor.close();
        close();
        return avg;
    }

    /** The days (yyyy-MM-dd) with readings. */
    public List<String> queryDateList() {
        return HeartRateDaoManager.getInstance(helper).queryStrings("select distinct date from heartRate where userID=?", getUserID());
    }

    /**
     * Looked up on each call, so a change of user applies to the next read or write.
     */
    private String getUserID() {
        return UserManager.getInstance(context).getUserID();
    }

    private void close() {
        HeartRateDaoManager.getInstance(helper).closeDatabase();
    }
}
