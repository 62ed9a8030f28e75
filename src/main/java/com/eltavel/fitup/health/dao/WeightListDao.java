/*
 * Stores weight readings per user in the weightList table of weightList.db, each row holding a
 * weight, a date string and a timestamp t. It answers range queries, latest-before queries and
 * per-day statistics over these rows. Most methods scope rows by the current user from
 * UserManager, while save2 and deleteAll2 take the user ID as an argument instead. Every public
 * method opens a database through WeightDaoManager with this instance's helper and calls close()
 * before returning, including on the empty-result paths. setValue and setModel map bean fields to
 * columns and back.
 */
package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.health.db.WeightListHelper;
import com.eltavel.fitup.health.model.WeightInfoBean;
import com.eltavel.fitup.health.model.WeightStatics;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.FloatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重数据表
 */

public class WeightListDao {
    private final Context context;
    private WeightListHelper helper;
    private SQLiteDatabase db;

    public WeightListDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        helper = new WeightListHelper(context,
                "weightList.db", null, 2);
    }

    /**
     * Inserts unconditionally, so two saves with the same t give two rows, and update and delete
     * then act on both.
     */
    public void save(WeightInfoBean bean) {
        db = WeightDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userID", getUserID());
        setValue(bean, values);
        db.insert("weightList", null, values);
        close();
    }

    private void setValue(WeightInfoBean bean, ContentValues values) {
        values.put("weight", bean.getWeight());
        values.put("datestr", bean.getDatestr());
        values.put("t", bean.getT());
    }

    /**
     * Same insert as save, but the row is owned by the passed user ID rather than the current one.
     */
    public void save2(WeightInfoBean bean, String userID) {
        db = WeightDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userID", userID);
        setValue(bean, values);
        db.insert("weightList", null, values);
        close();
    }

    public void delete(long t) {
        db = WeightDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("weightList",
                "userID=? and t=?",
                new String[]{getUserID(), t + ""});
        close();
    }

    public void deleteAll() {
        db = WeightDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("weightList", "userID=?",
                new String[]{getUserID()});
        close();
    }
    /**
     * Like deleteAll, but clears the rows of the passed user ID.
     */
    public void deleteAll2(String userID) {
        db = WeightDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("weightList", "userID=?",
                new String[]{userID});
        close();
    }
    /**
     * Changes only weight and datestr. t together with the current user ID is the match key, so
     * this cannot move a reading to another time.
     */
    public void update(WeightInfoBean bean) {
        db = WeightDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("weight", bean.getWeight());
        values.put("datestr", bean.getDatestr());
        db.update("weightList", values,
                "userID=? and t=?",
                new String[]{getUserID(), bean.getT() + ""});
        close();
    }

    /**
     * 查询最后最后最新的一条记录
     */
    public WeightInfoBean queryLast(long start) {
        // Finds the newest reading at or before start by sorting on t descending and taking the
        // first row. For stored t values of 10, 20 and 30 and start 25, the result is the reading
        // at 20; with start 5 it is null.
        db = WeightDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("weightList",
                new String[]{"userID",
                        "weight",
                        "datestr",
                        "t"},
                "userID=? and t <= ?",
                new String[]{getUserID(), start + ""}, null, null, "t desc");
        if (cursor.moveToFirst()) {
            WeightInfoBean bean = new WeightInfoBean();
            setModel(cursor, bean);
            cursor.close();
            close();
            return bean;
        }
        cursor.close();
        close();
        return null;
    }

    private void setModel(Cursor cursor, WeightInfoBean bean) {
        bean.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
        bean.setDatestr(cursor.getString(cursor.getColumnIndex("datestr")));
        bean.setT(cursor.getLong(cursor.getColumnIndex("t")));
    }

    public List<WeightInfoBean> queryUnitEnd(long end) {
        // Returns every reading at or before end in ascending t, whereas queryLast keeps only the
        // newest one.
        db = WeightDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("weightList",
                new String[]{"userID",
                        "weight",
                        "datestr",
                        "t"},
                "userID=? and t <= ?",
                new String[]{getUserID(), end + ""}, null, null, "t");
        List<WeightInfoBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            WeightInfoBean bean = new WeightInfoBean();
            setModel(cursor, bean);
            list.add(bean);
        }
        cursor.close();
        close();
        return list;
    }

    public long queryMinDate() {
        db = WeightDaoManager.getInstance(helper).getReadableDatabase();
        // The query names the table WeightList; SQLite matches table names regardless of case, so
        // this reads weightList. An aggregate without GROUP BY yields one row even when the user
        // has no readings, with min(t) NULL, so the returned value then depends on how the cursor
        // reads NULL as a long.
        Cursor cursor = db.rawQuery("select min(t) as minT from WeightList where userID=? ", new String[]{getUserID()});
        if (cursor.moveToFirst()) {
            long time = cursor.getLong(cursor.getColumnIndex("minT"));
            cursor.close();
            close();
            return time;
        }
        cursor.close();
        close();
        return 0;
    }
    /**
     * BETWEEN includes both ends, so with start 100 and end 200, readings at t 100 and t 200 are
     * returned too, newest first.
     */
    public List<WeightInfoBean> query(long start, long end) {
        db = WeightDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("weightList",
                new String[]{"userID",
                        "weight",
                        "datestr",
                        "t"},
                "userID=? and t between ? and ?",
                new String[]{getUserID(), start + "", end + ""}, null, null, "t desc");
        List<WeightInfoBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            WeightInfoBean bean = new WeightInfoBean();
            setModel(cursor, bean);
            list.add(bean);

        }
        cursor.close();
        close();
        return list;
    }

    public WeightStatics queryByDate(String date) {
        db = WeightDaoManager.getInstance(helper).getReadableDatabase();
        // Computes the average, minimum and maximum over the user's readings whose datestr equals
        // date exactly, and passes each through FloatUtil.parser1Round before setting it. As in
        // queryMinDate, the aggregate row exists even when nothing matches.
        Cursor cursor = db.rawQuery("select avg(weight) as avgWeight, min(weight) as minWeight, max(weight) as maxWeight from weightList where userID=? and datestr= ? ", new String[]{getUserID(), date});
        if (cursor.moveToFirst()) {
            WeightStatics ws = new WeightStatics();
            ws.setDate(date);
            ws.setAvgWeight(FloatUtil.parser1Round(cursor.getFloat(cursor.getColumnIndex("avgWeight"))));
            ws.setMaxWeight(FloatUtil.parser1Round(cursor.getFloat(cursor.getColumnIndex("maxWeight"))));
            ws.setMinWeight(FloatUtil.parser1Round(cursor.getFloat(cursor.getColumnIndex("minWeight"))));
            cursor.close();
            close();
            return ws;
        }
        cursor.close();
        close();
        return null;
    }

    /**
     * Computes the same statistics over an inclusive t range, labelled with the date of start
     * rather than a given string.
     */
    public WeightStatics queryByDate(long start, long end) {
        db = WeightDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.rawQuery("select avg(weight) as avgWeight , min(weight) as minWeight, max(weight) as maxWeight from weightList where userID=? and t between ? and ?", new String[]{getUserID(), start + "", end + ""});
        if (cursor.moveToFirst()) {
            WeightStatics ws = new WeightStatics();
            // start is multiplied by 1000 before DateUtil.toDate, so t is treated here as seconds;
            // for example, start 1,700,000,000 becomes 1,700,000,000,000.
            ws.setDate(DateUtil.toDate(start * 1000));
            ws.setAvgWeight(FloatUtil.parser1Round(cursor.getFloat(cursor.getColumnIndex("avgWeight"))));
            ws.setMaxWeight(FloatUtil.parser1Round(cursor.getFloat(cursor.getColumnIndex("maxWeight"))));
            ws.setMinWeight(FloatUtil.parser1Round(cursor.getFloat(cursor.getColumnIndex("minWeight"))));
            cursor.close();
            close();
            return ws;
        }
        cursor.close();
        close();
        return null;
    }

    /**
     * Returns all of the current user's readings in ascending t, or an empty list when there are
     * none.
     */
    public List<WeightInfoBean> queryAll() {
        List<WeightInfoBean> list = new ArrayList<>();
        db = WeightDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("weightList",
                new String[]{"userID",
                        "weight",
                        "datestr",
                        "t"},
                "userID=?",
                new String[]{getUserID()}, null, null, "t");
        while (cursor.moveToNext()) {
            WeightInfoBean bean = new WeightInfoBean();
            setModel(cursor, bean);
            list.add(bean);
        }
        cursor.close();
        close();
        return list;
    }

    private void close() {
        WeightDaoManager.getInstance(helper).closeDatabase();
    }

    /**
     * Read fresh on each call, so a user change applies to the next query.
     */
    private String getUserID() {
        return UserManager.getInstance(context).getUserID();
    }
}
