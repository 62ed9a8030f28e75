/*
 * Reads and writes the current user's sport records in one local SQLite table through
 * SportDataHelper. Each insert, delete or query opens the database, runs one statement filtered on
 * the user id from UserManager, and closes the database before returning. The many per-type
 * methods are thin wrappers that pass a fixed sport-type code to queryDays or queryTotalByDay.
 * Every query returns a new list, which is empty when no rows match. Grouping by day relies on the
 * date column, which insert writes from the record's start time.
 */
package com.eltavel.fitup.sport.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.sport.db.SportDataHelper;
import com.eltavel.fitup.sport.model.PlankStatisticsBean;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.eltavel.fitup.sport.model.SportStatisticsBean;
import com.eltavel.fitup.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Sport records of the current user in "sportData.db", by sport type (the codes of
 * SportInfoBean): the days with records, the totals per day, a day's records.
 */
public class SportDataDao {
    /**
     * Sport-type code of plank, used by the plank-only queries; every other code is written inline
     * in its wrapper.
     */
    private static final int PLANK = 3;
    /**
     * This order fixes the cursor indices read in query(): 0 sportType, 1 t, 2 duration, 3
     * distance, 4 calories. Changing one means changing the other.
     */
    private static final String[] COLUMNS = {"sportType", "t", "duration", "distance", "calories"};

    private final Context context;
    private final SportDataHelper helper;
    /**
     * Holds the handle of the call in progress; each method reassigns it before use, and close()
     * closes whatever it last held.
     */
    private SQLiteDatabase db;

    public SportDataDao(Context context) {
        // The application context is stored, so this field does not keep the caller's activity
        // alive.
        this.context = context.getApplicationContext();
        // Database file name and schema version 1. Raising the version makes SportDataHelper drop
        // and recreate the table, and every stored record is lost.
        helper = new SportDataHelper(this.context, "sportData.db", null, 1);
    }

    /** Stores a record of the current user. */
    public void insert(SportInfoBean bean) {
        db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Every row carries its owner's id, so each read and delete can filter to the current
        // user.
        values.put("userID", getUserID());
        values.put("sportType", bean.getSportType());
        values.put("t", bean.getT());
        // The day text is derived from t and stored, because the day queries group or match on
        // date rather than on t. It uses the phone's time zone at the moment of insert.
        values.put("date", DateUtil.toDate(bean.getT()));
        values.put("duration", bean.getDuration());
        values.put("distance", bean.getDistance());
        values.put("calories", bean.getCalories());
        db.insert("sportData", null, values);
        close();
    }

    /** Removes the current user's record that started at t. */
    public void delete(long t) {
        db = helper.getWritableDatabase();
        // Rows are matched by user and start time alone, so any of this user's records with the
        // same t is removed, whatever its type; t is bound as its decimal text.
        db.delete("sportData", "userID=? and t=?", new String[]{getUserID(), t + ""});
        close();
    }

    /**
     * Each wrapper from here on fixes one sport-type code for queryDays, for example 0 for run;
     * plank uses PLANK.
     */
    public List<String> queryRunDay() { return queryDays(0); }

    public List<String> queryRide() { return queryDays(1); }

    public List<String> queryIndoorRide() { return queryDays(2); }

    public List<String> queryPlank() { return queryDays(PLANK); }

    public List<String> queryFreeTrain() { return queryDays(4); }

    public List<String> queryWalk() { return queryDays(5); }

    public List<String> queryHiking() { return queryDays(6); }

    public List<String> queryStepper() { return queryDays(7); }

    public List<String> queryBoating() { return queryDays(8); }

    public List<String> queryEllipticalMachine() { return queryDays(9); }

    public List<String> queryFootball() { return queryDays(10); }

    public List<String> queryClimb() { return queryDays(11); }

    public List<String> queryRope() { return queryDays(12); }

    public List<String> queryBreath() { return queryDays(13); }

    public List<String> queryYoga() { return queryDays(14); }

    public List<String> queryBasketBall() { return queryDays(16); }

    public List<String> queryTennis() { return queryDays(17); }

    public List<String> queryBadminton() { return queryDays(18); }

    public List<String> queryBaseBall() { return queryDays(19); }

    public List<String> queryRugby() { return queryDays(20); }

    /**
     * These wrappers fix the type code for queryTotalByDay. Plank's per-day totals have their own
     * shape in queryTotalPlankByDay.
     */
    public List<SportStatisticsBean> queryTotalRunByDay() { return queryTotalByDay(0); }

    public List<SportStatisticsBean> queryTotalRideByDay() { return queryTotalByDay(1); }

    public List<SportStatisticsBean> queryTotalIndoorRideByDay() { return queryTotalByDay(2); }

    public List<SportStatisticsBean> queryTotalFreeTrainByDay() { return queryTotalByDay(4); }

    public List<SportStatisticsBean> queryTotalWalkByDay() { return queryTotalByDay(5); }

    public List<SportStatisticsBean> queryTotalHikingByDay() { return queryTotalByDay(6); }

    public List<SportStatisticsBean> queryTotalStepperByDay() { return queryTotalByDay(7); }

    public List<SportStatisticsBean> queryTotalBoatingByDay() { return queryTotalByDay(8); }

    public List<SportStatisticsBean> queryTotalEllipticalMachineByDay() { return queryTotalByDay(9); }

    public List<SportStatisticsBean> queryTotalFootballByDay() { return queryTotalByDay(10); }

    public List<SportStatisticsBean> queryTotalClimbByDay() { return queryTotalByDay(11); }

    public List<SportStatisticsBean> queryTotalRopeByDay() { return queryTotalByDay(12); }

    public List<SportStatisticsBean> queryTotalBreathByDay() { return queryTotalByDay(13); }

    public List<SportStatisticsBean> queryTotalYogaByDay() { return queryTotalByDay(14); }

    public List<SportStatisticsBean> queryTotalSpinningByDay() { return queryTotalByDay(15); }

    public List<SportStatisticsBean> queryTotalBasketBallByDay() { return queryTotalByDay(16); }

    public List<SportStatisticsBean> queryTotalTennisByDay() { return queryTotalByDay(17); }

    public List<SportStatisticsBean> queryTotalBadmintonByDay() { return queryTotalByDay(18); }

    public List<SportStatisticsBean> queryTotalBaseBallByDay() { return queryTotalByDay(19); }

    public List<SportStatisticsBean> queryTotalRugbyByDay() { return queryTotalByDay(20); }

    /** The days (yyyy-MM-dd, oldest first) with records of a type. */
    private List<String> queryDays(int type) {
        db = helper.getReadableDatabase();
        // The leading true makes the query distinct, so a day with several records appears once.
        // Sorting the fixed-width yyyy-MM-dd text puts the days in date order.
        Cursor c = db.query(true, "sportData", new String[]{"date"}, "userID=? and sportType=?",
                new String[]{getUserID(), type + ""}, null, null, "date", null);
        List<String> list = new ArrayList<>();
        // With no matching rows the loop does not run, and the result is an empty list rather than
        // null.
        while (c.moveToNext()) {
            list.add(c.getString(0));
        }
        c.close();
        close();
        return list;
    }

    /** A type's totals per day, oldest day first. */
    private List<SportStatisticsBean> queryTotalByDay(int type) {
        db = helper.getReadableDatabase();
        // Grouping by date yields one row per day. min(t) becomes the day's stamp in the bean, and
        // the sums add up the day's records. Example: runs of 2.5 km/900 s and 3.0 km/1200 s on
        // one day give one bean with 5.5 km and 2100 s.
        Cursor c = db.query("sportData", new String[]{"min(t)", "sum(distance)", "sum(duration)", "sum(calories)"},
                "userID=? and sportType=?", new String[]{getUserID(), type + ""}, "date", null, "date");
        List<SportStatisticsBean> list = new ArrayList<>();
        while (c.moveToNext()) {
            // Indices follow the projection above: 0 min(t), 1 sum(distance), 2 sum(duration), 3
            // sum(calories). The constructor takes distance before duration.
            list.add(new SportStatisticsBean(c.getLong(0), c.getFloat(1), c.getLong(2), c.getFloat(3)));
        }
        c.close();
        close();
        return list;
    }

    /** Plank per day: the total and the longest plank, oldest day first. */
    public List<PlankStatisticsBean> queryTotalPlankByDay() {
        db = helper.getReadableDatabase();
        // Same per-day grouping as queryTotalByDay, but keeps the day's longest plank beside the
        // total. Example: planks of 60 s and 90 s on one day give a total of 150 and a maximum of
        // 90.
        Cursor c = db.query("sportData", new String[]{"min(t)", "sum(duration)", "max(duration)"},
                "userID=? and sportType=?", new String[]{getUserID(), PLANK + ""}, "date", null, "date");
        List<PlankStatisticsBean> list = new ArrayList<>();
        while (c.moveToNext()) {
            list.add(new PlankStatisticsBean(c.getLong(0), c.getLong(1), c.getLong(2)));
        }
        c.close();
        close();
        return list;
    }

    /** A day's (yyyy-MM-dd) records of a type, in the order they started. */
    public List<SportInfoBean> querySportByDate(int type, String date) {
        // The date must match the stored yyyy-MM-dd text exactly, otherwise the list comes back
        // empty.
        return query("userID=? and sportType=? and date=?", new String[]{getUserID(), type + "", date}, "t");
    }

    public List<SportInfoBean> queryPlankByDate(String date) {
        return querySportByDate(PLANK, date);
    }

    /** Every record of the current user, newest first. */
    public List<SportInfoBean> queryAll() {
        // Covers all sport types, newest start time first.
        return query("userID=?", new String[]{getUserID()}, "t desc");
    }

    private List<SportInfoBean> query(String selection, String[] selectionArgs, String orderBy) {
        db = helper.getReadableDatabase();
        Cursor c = db.query("sportData", COLUMNS, selection, selectionArgs, null, null, orderBy);
        List<SportInfoBean> list = new ArrayList<>();
        // Each row becomes a new bean. show and showSign stay false because they are not stored.
        while (c.moveToNext()) {
            SportInfoBean bean = new SportInfoBean();
            bean.setSportType(c.getInt(0));
            bean.setT(c.getLong(1));
            bean.setDuration(c.getLong(2));
            bean.setDistance(c.getFloat(3));
            bean.setCalories(c.getFloat(4));
            list.add(bean);
        }
        c.close();
        close();
        return list;
    }

    /** The longest plank in seconds, 0 without any. */
    public long getMaxPlankDuration() {
        return queryPlankDuration("max(duration)");
    }

    /** All planks together in seconds. */
    public long getTotalPlankTime() {
        return queryPlankDuration("sum(duration)");
    }

    private long queryPlankDuration(String column) {
        db = helper.getReadableDatabase();
        // Without a group by, the aggregate covers all of the user's planks in a single row.
        Cursor c = db.query("sportData", new String[]{column}, "userID=? and sportType=?",
                new String[]{getUserID(), PLANK + ""}, null, null, null);
        // When the cursor has no row, the result falls back to 0.
        long value = c.moveToFirst() ? c.getLong(0) : 0;
        c.close();
        close();
        return value;
    }

    private String getUserID() {
        // The id is read on every call rather than cached, so after the user changes the next
        // statement uses the new id.
        return UserManager.getInstance(context).getUserID();
    }

    private void close() {
        if (db != null) {
            db.close();
        }
    }
}
