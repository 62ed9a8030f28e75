/*
 * Records each user's fatigue readings (date, time, value) in the "fatigue" table of fatigue.db
 * through FatigueHelper. Each public method opens a database from the helper and runs one
 * statement filtered by the current UserManager user ID. It then closes that database in close()
 * before returning, so calls share no open connection. time is the key for a single reading in
 * update, deleteByTime and queryByTime, while date groups readings for deleteByDate and
 * queryByDate. setData is the one place that maps a cursor row onto a FatigueBean.
 */
package com.eltavel.fitup.device.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.db.FatigueHelper;
import com.eltavel.fitup.device.model.FatigueBean;

import java.util.ArrayList;
import java.util.List;

public class FatigueDao
{
    private final FatigueHelper helper;
    private final Context context;
    private SQLiteDatabase db;


    public FatigueDao(Context context)
    {
        // The helper is given the context as passed, before the application context is stored, and
        // it uses schema version 2.
        helper = new FatigueHelper(context, "fatigue.db", null, 2);
        this.context = context.getApplicationContext();
    }


    public void insert(FatigueBean bean)
    {
        db = helper.getWritableDatabase();
        ContentValues c = new ContentValues();
        c.put("userID", UserManager.getInstance(context).getUserID());
        c.put("date", bean.getDate());
        c.put("time", bean.getTime());
        c.put("value", bean.getValue());
        db.insert("fatigue", null, c);
        close();
    }


    public void deleteByDate(long date)
    {
        db = helper.getWritableDatabase();
        // The long is bound as decimal text, so a date of 12345 becomes the argument "12345".
        db.delete("fatigue", "userID=? and date=?", new String[]{UserManager.getInstance(context).getUserID(), date + ""});
        close();
    }

    public void deleteByTime(long time)
    {
        db = helper.getWritableDatabase();
        db.delete("fatigue", "userID=? and time=?", new String[]{UserManager.getInstance(context).getUserID(), time + ""});
        close();
    }

    public void deleteAll()
    {
        db = helper.getWritableDatabase();
        db.delete("fatigue", "userID=?", new String[]{UserManager.getInstance(context).getUserID()});
        close();
    }

    public void update(FatigueBean bean)
    {
        db = helper.getWritableDatabase();
        ContentValues c = new ContentValues();
        c.put("date", bean.getDate());
        c.put("value", bean.getValue());
        // time is the match key, so only date and value change, and a bean whose time has no
        // stored row updates nothing.
        db.update("fatigue", c, "userID=? and time=?", new String[]{UserManager.getInstance(context).getUserID(), bean.getTime() + ""});
        close();
    }

    public List<FatigueBean> queryAll()
    {
        db = helper.getReadableDatabase();

        // Rows come back ordered by date and then by time within each date.
        Cursor c = db.query("fatigue", new String[]{"userID", "date", "time", "value"}, "userID=?", new String[]{UserManager.getInstance(context).getUserID()}, null, null, "date, time");
        List<FatigueBean> list = new ArrayList<>();
        while (c.moveToNext())
        {
            FatigueBean bean = new FatigueBean();
            setData(c, bean);
            list.add(bean);
        }
        c.close();
        close();
        return list;
    }

    /**
     * Columns are found by name, so the projection order does not matter, and the selected userID
     * is not copied onto the bean.
     */
    private void setData(Cursor c, FatigueBean bean)
    {
        bean.setDate(c.getLong(c.getColumnIndex("date")));
        bean.setTime(c.getLong(c.getColumnIndex("time")));
        bean.setValue(c.getInt(c.getColumnIndex("value")));
    }

    public FatigueBean queryByTime(long time)
    {
        db = helper.getReadableDatabase();

        Cursor c = db.query("fatigue", new String[]{"userID", "date", "time", "value"}, "userID=? and time=?", new String[]{UserManager.getInstance(context).getUserID(), time + ""}, null, null, null);

        // Only the first matching row is used, so if several readings share this time the others
        // are ignored, and null is returned when none match.
        if (c.moveToFirst())
        {
            FatigueBean bean = new FatigueBean();
            setData(c, bean);
            c.close();
            close();
            return bean;
        } else
        {
            c.close();
            close();
            return null;
        }

    }

    public List<FatigueBean> queryByDate(long date)
    {
        db = helper.getReadableDatabase();
        // Readings for the one date are returned in ascending time order.
        Cursor c = db.query("fatigue", new String[]{"userID", "date", "time", "value"}, "userID=? and date=?", new String[]{UserManager.getInstance(context).getUserID(), date + ""}, null, null, "time");
        List<FatigueBean> list = new ArrayList<>();
        while (c.moveToNext())
        {
            FatigueBean bean = new FatigueBean();
            setData(c, bean);
            list.add(bean);
        }
        c.close();
        close();
        return list;
    }

    private void close()
    {
        // The null check covers a call made before any method has opened a database.
        if (db!=null)
            db.close();
    }


}
