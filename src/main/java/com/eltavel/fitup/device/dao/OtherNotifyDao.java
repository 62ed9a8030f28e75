/*
 * Keeps each user's list of package-name strings in the "otherNotify" table of otherNotify.db.
 * insert adds a name, delete removes the matching names for the current user and queryAll lists
 * them. Each method opens a database from the helper and closes it before returning.
 */
package com.eltavel.fitup.device.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.db.OtherNotifyHelper;

import java.util.ArrayList;
import java.util.List;

public class OtherNotifyDao
{
    private final Context context;
    private OtherNotifyHelper helper;
    private SQLiteDatabase db;

    public OtherNotifyDao(Context context)
    {
        this.context = context.getApplicationContext();
        // The helper gets the context as passed, not the application context stored above.
        helper = new OtherNotifyHelper(context, "otherNotify.db", null, 1);
    }


    public void insert(String p)
    {
        db = helper.getWritableDatabase();
        ContentValues c = new ContentValues();
        c.put("userID", UserManager.getInstance(context).getUserID());
        c.put("packageName", p);
        // No existing row is checked, so inserting the same name twice stores two rows, and delete
        // then removes both because it matches user and package.
        db.insert("otherNotify", null, c);
        close();
    }


    public void delete(String p)
    {
        db = helper.getWritableDatabase();


        db.delete("otherNotify", "userID=? and packageName=?", new String[]{UserManager.getInstance(context).getUserID(), p});
        close();
    }


    public List<String> queryAll()
    {
        db = helper.getWritableDatabase();
        List<String> pacakges = new ArrayList<>();
        // No ORDER BY is given, so the list order is not set by the query.
        Cursor cursor = db.query("otherNotify", new String[]{"userID", "packageName"}, "userID=?", new String[]{UserManager.getInstance(context).getUserID()}, null, null, null);
        while (cursor.moveToNext())
        {
            pacakges.add(cursor.getString(cursor.getColumnIndex("packageName")));
        }
        cursor.close();
        close();
        return pacakges;
    }

    private void close()
    {
        if (db!=null)
            db.close();
    }
}
