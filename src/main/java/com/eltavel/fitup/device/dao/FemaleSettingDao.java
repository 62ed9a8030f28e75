/*
 * Persists one FemaleSetting record in the "femaleSetting" table of femaleSetting.db. Unlike a
 * per-user table, its rows carry no user ID. delete clears the whole table and query returns only
 * the first row it reads, so the table is read as one settings record. insert and update share
 * setValue for the column mapping and query reverses it, while each method opens a database from
 * the helper and closes it before returning.
 */
package com.eltavel.fitup.device.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.device.db.FemaleSettingHelper;
import com.eltavel.fitup.device.model.FemaleSetting;

public class FemaleSettingDao
{
    private final FemaleSettingHelper helper;
    private SQLiteDatabase db;


    public FemaleSettingDao(Context context)
    {
        helper = new FemaleSettingHelper(context, "femaleSetting.db", null, 1);
    }


    public void insert(FemaleSetting setting)
    {
        db = helper.getWritableDatabase();
        ContentValues c = new ContentValues();
        setValue(setting, c);
        db.insert("femaleSetting", null, c);
        close();
    }

    /**
     * _id is not put here, so insert leaves the id to the database and update keeps the row's
     * existing id.
     */
    private void setValue(FemaleSetting setting, ContentValues c)
    {

        c.put("type", setting.getType());
        c.put("lengh", setting.getLengh());
        c.put("interval", setting.getInterval());
        c.put("lastDay", setting.getLastDay());
        c.put("dueDate", setting.getDueDate());
        c.put("gender", setting.getGender());
        c.put("birthDay", setting.getBirthDay());
        // The boolean is stored as 1 or 0, and query maps it back by comparing with 1, so any
        // other stored value reads as false.
        c.put("smartPrediction", setting.isSmartPrediction() ? 1 : 0);
    }


    /**
     * With no WHERE clause every row in the table is removed.
     */
    public void delete()
    {
        db = helper.getWritableDatabase();
        db.delete("femaleSetting", null, null);
        close();
    }

    public void update(FemaleSetting setting)
    {
        db = helper.getWritableDatabase();
        ContentValues c = new ContentValues();
        setValue(setting, c);
        // The setting must carry the _id that query read, and an id with no matching row updates
        // nothing.
        db.update("femaleSetting", c, "_id=?", new String[]{setting.getId() + ""});
        close();
    }

    public FemaleSetting query()
    {
        db = helper.getWritableDatabase();

        // No selection or ordering is given, so with several rows the query does not fix which one
        // moveToFirst lands on.
        Cursor cursor = db.query("femaleSetting", new String[]{"_id", "type", "lengh", "interval", "lastDay", "dueDate","gender","birthDay","smartPrediction"}, null,
                null, null, null, null);
        if (cursor.moveToFirst())
        {
            FemaleSetting setting = new FemaleSetting();
            setting.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            setting.setType(cursor.getInt(cursor.getColumnIndex("type")));
            setting.setLengh(cursor.getInt(cursor.getColumnIndex("lengh")));
            setting.setInterval(cursor.getInt(cursor.getColumnIndex("interval")));
            setting.setLastDay(cursor.getString(cursor.getColumnIndex("lastDay")));
            setting.setDueDate(cursor.getString(cursor.getColumnIndex("dueDate")));

            setting.setGender(cursor.getString(cursor.getColumnIndex("gender")));
            setting.setBirthDay(cursor.getString(cursor.getColumnIndex("birthDay")));
            setting.setSmartPrediction(cursor.getInt(cursor.getColumnIndex("smartPrediction"))==1);


            cursor.close();
            close();
            return setting;

        } else
        {
            cursor.close();
            close();
            // null is returned when the table is empty, for example before the first insert or
            // after delete.
            return null;
        }

    }


    private void close()
    {
        if (db != null)
            db.close();
    }
}
