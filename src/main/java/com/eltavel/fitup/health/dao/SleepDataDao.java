package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.deviceopt.model.Sleep;
import com.eltavel.fitup.health.db.SleepDataHelper;
import com.eltavel.fitup.health.model.SleepDataBean;
import com.eltavel.fitup.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 睡眠数据表: the current user's nights from the watch, one row per time of falling asleep. A
 * night belongs to the day it ends on.
 */
public class SleepDataDao {
    private final Context context;
    private final SleepDataHelper helper;
    private SQLiteDatabase db;

    public SleepDataDao(Context context) {
        this.context = context.getApplicationContext();
        helper = new SleepDataHelper(this.context, "sleepData.db", null, 1);
    }

    /** Stores the night; a night with the same time of falling asleep is replaced. */
    public void saveData(Sleep sleep) {
        db = SleepDataDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userID", getUserID());
        values.put("sleepDown", sleep.getSleepDown());
        values.put("sleepUp", sleep.getSleepUp());
        values.put("date", DateUtil.toDate(sleep.getSleepUp()));
        values.put("deepSleepTime", sleep.getDeepSleepTime());
        values.put("lowSleepTime", sleep.getLowSleepTime());
        db.insertWithOnConflict("sleepData", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        close();
    }

    /** The nights ending on the day of the given time (milliseconds), in order. */
    public List<SleepDataBean> queryByDate(long date) {
        db = SleepDataDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.rawQuery("select deepSleepTime, lowSleepTime from sleepData where userID=? and date=? order by sleepDown",
                new String[]{getUserID(), DateUtil.toDate(date)});
        List<SleepDataBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(new SleepDataBean(cursor.getInt(0), cursor.getInt(1)));
        }
        cursor.close();
        close();
        return list;
    }

    /** The days (yyyy-MM-dd) with a night ending on them. */
    public List<String> queryDateList() {
        return SleepDataDaoManager.getInstance(helper).queryStrings("select distinct date from sleepData where userID=?", getUserID());
    }

    private String getUserID() {
        return UserManager.getInstance(context).getUserID();
    }

    private void close() {
        SleepDataDaoManager.getInstance(helper).closeDatabase();
    }
}
