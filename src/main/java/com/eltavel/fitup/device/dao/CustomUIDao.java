/*
 * Stores and reads each user's custom UI file records in the "customUi" table of customUi.db, and
 * every row carries the current UserManager user ID. Each public method gets its database from
 * CustomUiDaoManager for the current helper, runs one statement and then calls close(), so no
 * connection is kept between calls. query turns the stored file paths into file Uris and gives
 * each result the same fixed display values.
 */
package com.eltavel.fitup.device.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.db.CustomUiHelper;
import com.eltavel.fitup.device.model.CustomUiInfo;
import com.eltavel.fitup.login.dao.UserInfoResultDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomUIDao
{
    private final Context context;
    private CustomUiHelper helper;
    private SQLiteDatabase db;
    private UserInfoResultDao uid;

    public CustomUIDao(Context context)
    {
        // Only the application context is kept, so an Activity passed in is not held by this
        // object.
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper()
    {
        // Version 3 is handed to CustomUiHelper, which owns the table's creation and upgrades.
        helper = new CustomUiHelper(context, "customUi.db", null, 3);
    }


    public void insert(String type, String file)
    {
        db = CustomUiDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues c = new ContentValues();
        c.put("userID", UserManager.getInstance(context).getUserID());
        c.put("filePath", file);
        c.put("type", type);
        db.insert("customUi", null, c);
        close();
    }


    public void delete(int id)
    {
        db = CustomUiDaoManager.getInstance(helper).getWritableDatabase();
        // Both the user ID and the row id must match, so an id that belongs to another user
        // deletes nothing.
        db.delete("customUi", "userID=? and _id=?", new String[]{UserManager.getInstance(context).getUserID(), id + ""});
        close();
    }

    public List<CustomUiInfo> query(String type)
    {
        List<CustomUiInfo> uiInfos = new ArrayList<>();
        db = CustomUiDaoManager.getInstance(helper).getReadableDatabase();
        // Sorting by "_id" returns the records in ascending id order.
        Cursor cursor = db.query("customUi", new String[]{"userID", "_id", "filePath", "type"}, "userID=? and type=?", new String[]{UserManager.getInstance(context).getUserID(),type}, null, null, "_id");
        while (cursor.moveToNext())
        {
            CustomUiInfo info = new CustomUiInfo();
            info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            info.setType(cursor.getString(cursor.getColumnIndex("type")));
            // The stored string is used as a file-system path, and Uri.fromFile turns it into a
            // file-scheme Uri.
            info.setFileUri(Uri.fromFile(new File(cursor.getString(cursor.getColumnIndex("filePath")))));
            // Default flag, color and position are not stored in the table, so every loaded row
            // gets these same values.
            info.setDefault(false);
            info.setColor(1);
            info.setPosition(1);
            uiInfos.add(info);
        }
        cursor.close();
        close();
        return uiInfos;
    }

    private void close()
    {
        // A new helper is built before closing, so the manager lookup here receives that new
        // helper and not the one used for the statement.
        initHelper();
        CustomUiDaoManager.getInstance(helper).closeDatabase();
    }
}
