package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.deviceopt.model.OneHourData;
import com.eltavel.fitup.health.db.SportStepHelper;
import com.eltavel.fitup.health.model.StepCountBean;
import com.eltavel.fitup.utils.DateUtil;

import java.util.List;

/**
 * 步数数据表: the current user's steps from the watch, one row per hour.
 */
public class SportStepDao {
    private final Context context;
    private final SportStepHelper helper;
    private SQLiteDatabase db;

    public SportStepDao(Context context) {
        this.context = context.getApplicationContext();
        helper = new SportStepHelper(this.context, "sportStep.db", null, 1);
    }

    /** Stores the hour's steps; the same hour stored before is replaced. */
    public void saveData(OneHourData data) {
        db = SportStepDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userID", getUserID());
        values.put("time", data.getTime());
        values.put("date", DateUtil.toDate(data.getTime()));
        values.put("step", data.getStep());
        db.insertWithOnConflict("sportStep", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        close();
    }

    /**
     * The steps of the day of the given time (milliseconds); null without records. stepTarget is
     * the day's goal, which the count does not depend on.
     */
    public StepCountBean getStepCountByDate(long date, int stepTarget) {
        db = SportStepDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*), sum(step) from sportStep where userID=? and date=?",
                new String[]{getUserID(), DateUtil.toDate(date)});
        StepCountBean bean = null;
        if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
            bean = new StepCountBean(cursor.getInt(1));
        }
        cursor.close();
        close();
        return bean;
    }

    /** The days (yyyy-MM-dd) with steps stored. */
    public List<String> queryDateList() {
        return SportStepDaoManager.getInstance(helper).queryStrings("select distinct date from sportStep where userID=?", getUserID());
    }

    private String getUserID() {
        return UserManager.getInstance(context).getUserID();
    }

    private void close() {
        SportStepDaoManager.getInstance(helper).closeDatabase();
    }
}
