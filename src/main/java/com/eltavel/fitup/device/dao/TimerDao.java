/*
 * Stores timer entries (tag, hour, min, sec) in the "timer" table of timer.db through TimerHelper.
 * Rows are not tied to a user and are addressed only by _id. insert and update share setValue for
 * writing, while queryById and queryAll read the same five columns back into TimerBean objects.
 * Each method opens a database from the helper and closes it in close() before returning.
 */
package com.eltavel.fitup.device.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.device.db.TimerHelper;
import com.eltavel.fitup.device.model.TimerBean;

import java.util.ArrayList;
import java.util.List;

public class TimerDao
{
    private final Context context;
    private SQLiteDatabase db;
    private TimerHelper helper;

    public TimerDao(Context context)
    {
        // The helper is built from the context as passed and uses schema version 2.
        helper = new TimerHelper(context, "timer.db", null, 2);
        this.context = context.getApplicationContext();

    }


    public void insert(TimerBean bean)
    {
        db = helper.getWritableDatabase();
        ContentValues c = new ContentValues();
        setValue(bean, c);
        db.insert("timer", null, c);
        close();
    }

    /**
     * _id is not put here, so insert gets an id from the database and update leaves the row's id
     * unchanged.
     */
    private void setValue(TimerBean bean, ContentValues c)
    {
        c.put("tag", bean.getTag());
        c.put("hour", bean.getHour());
        c.put("min", bean.getMin());
        c.put("sec", bean.getSec());
    }


    public void update(TimerBean bean)
    {
        db = helper.getWritableDatabase();
        ContentValues c = new ContentValues();
        setValue(bean, c);
        // Only the row whose _id equals the bean's id changes, so a bean whose id matches no row
        // updates nothing.
        db.update("timer", c, "_id=?", new String[]{bean.getId() + ""});
        close();
    }


    public void delete(int id)
    {
        db = helper.getWritableDatabase();
        // An id with no matching row deletes nothing.
        db.delete("timer", "_id=?", new String[]{id + ""});
        close();
    }

    public TimerBean queryById(int id)
    {
        db = helper.getWritableDatabase();

        Cursor cursor = db.query("timer", new String[]{"_id", "tag", "hour", "min", "sec"}, "_id=?", new String[]{id + ""}, null, null, null);
        // null is returned when no row has this id.
        if (cursor.moveToFirst())
        {
            TimerBean result = new TimerBean();
            result.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            result.setTag(cursor.getString(cursor.getColumnIndex("tag")));
            result.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
            result.setMin(cursor.getInt(cursor.getColumnIndex("min")));
            result.setSec(cursor.getInt(cursor.getColumnIndex("sec")));
            cursor.close();
            close();
            return result;
        } else
        {
            cursor.close();
            close();
            return null;
        }

    }


    public List<TimerBean> queryAll()
    {
        db = helper.getWritableDatabase();

        // No selection or ORDER BY is given, so every timer is returned in an order the query does
        // not fix.
        Cursor cursor = db.query("timer", new String[]{"_id", "tag", "hour", "min", "sec"}, null, null, null, null, null);
        List<TimerBean> result = new ArrayList<>();

        while (cursor.moveToNext())
        {
            TimerBean r = new TimerBean();
            r.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            r.setTag(cursor.getString(cursor.getColumnIndex("tag")));
            r.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
            r.setMin(cursor.getInt(cursor.getColumnIndex("min")));
            r.setSec(cursor.getInt(cursor.getColumnIndex("sec")));
            result.add(r);
        }
        cursor.close();
        close();
        return result;
    }

    private void close()
    {
        // The null check covers a call made before any method has opened a database.
        if (db != null)
            db.close();
    }
}
