/*
 * Keeps each user's list of devices (name, rssi, mac) in the "deviceList" table of deviceList.db.
 * Each public method gets a database from DeviceListDaoManager with the shared helper and runs one
 * insert, update, delete or query limited to the current UserManager user ID. It then releases the
 * database through the same manager in close(). Single rows are matched by user ID plus mac, and
 * query returns rows with the highest _id first.
 */
package com.eltavel.fitup.device.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.db.DeviceListHelper;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.login.dao.UserInfoResultDao;

import java.util.ArrayList;
import java.util.List;

public class DeviceListDao
{
    private final Context context;
    private DeviceListHelper helper;
    private SQLiteDatabase db;
    private UserInfoResultDao uid;

    public DeviceListDao(Context context)
    {
        // Only the application context is stored, so the caller's Activity is not held after
        // construction.
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper()
    {
        helper = new DeviceListHelper(context, "deviceList.db", null, 1);
    }


    /**
     * Each call adds a row without looking for one with the same mac; update is the method that
     * changes an existing device's name and rssi.
     */
    public void insert(DeviceInfoBean bean)
    {
        db = DeviceListDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("userID", UserManager.getInstance(context).getUserID());
        contentValues.put("name", bean.getName());
        contentValues.put("rssi", bean.getRssi());
        contentValues.put("mac", bean.getMac());
        db.insert("deviceList", null, contentValues);
        close();
    }

    public void update(DeviceInfoBean bean)
    {
        db = DeviceListDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", bean.getName());
        contentValues.put("rssi", bean.getRssi());
        // mac is only in the WHERE clause, so it stays fixed as the key, and appending "" turns a
        // null mac into the text "null".
        db.update("deviceList", contentValues, "userID=? and mac=?", new String[]{UserManager.getInstance(context).getUserID(), bean.getMac()+""});
        close();
    }

    public void deleteAll()
    {
        db = DeviceListDaoManager.getInstance(helper).getWritableDatabase();
        // Only the current user's devices are removed; rows of other users stay.
        db.delete("deviceList", "userID=? ", new String[]{UserManager.getInstance(context).getUserID()});
        close();
    }

    public void delete(String mac)
    {
        db = DeviceListDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("deviceList", "userID=? and mac=?", new String[]{UserManager.getInstance(context).getUserID(),  mac});
        close();
    }

    public List<DeviceInfoBean> query()
    {
        List<DeviceInfoBean> list = new ArrayList<>();
        db = DeviceListDaoManager.getInstance(helper).getReadableDatabase();
        // "_id desc" puts the row with the highest id first, so three rows with ids 1, 2, 3 come
        // back as 3, 2, 1.
        Cursor cursor = db.query("deviceList", new String[]{"_id", "userID","name","rssi","mac"}, "userID=?", new String[]{UserManager.getInstance(context).getUserID()}, null, null, "_id desc");
        while (cursor.moveToNext())
        {
            DeviceInfoBean bean=new DeviceInfoBean();
            bean.setName(cursor.getString(cursor.getColumnIndex("name")));
            bean.setRssi(cursor.getInt(cursor.getColumnIndex("rssi")));
            // _id and userID are in the projection but are not copied onto the bean.
            bean.setMac(cursor.getString(cursor.getColumnIndex("mac")));
            list.add(bean);
        }
        cursor.close();
        close();
        return list;
    }

    private void close()
    {
        // The database is released through the manager and not closed directly.
        DeviceListDaoManager.getInstance(helper).closeDatabase();
    }
}
