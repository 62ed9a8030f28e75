/*
 * Stores and reads per-user device-function records in the devFunc table of devFunc.db, one row
 * per bean holding its data type, timestamp t, date string, MAC and function payload. Every public
 * method gets a database from DevFuncDaoManager using this instance's helper, runs its statement
 * or query, and ends with close(), so no database is kept open between calls. Rows are scoped by
 * the current user ID, which is read from UserManager on each call. setValue and setModel are the
 * shared column mappings for writing and reading.
 */
package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.health.db.DevFuncHelper;
import com.eltavel.fitup.health.model.DevFunBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备功能保存
 */
public class DevFuncDao {
    private String tag = "DevFuncDao";
    private final Context context;
    private DevFuncHelper helper;
    private SQLiteDatabase db;


    /**
     * Keeps the application context rather than the caller's, so the DAO does not hold on to a
     * short-lived context. It then builds the helper that every operation uses.
     */
    public DevFuncDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        helper = new DevFuncHelper(context,
                "devFunc.db", null, 2);
    }

    /**
     * Inserts without checking for an existing row with the same user and t. Repeated saves can
     * therefore leave duplicates, and query(long) then returns the first of them.
     */
    public void save(DevFunBean bean) {
        db = DevFuncDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userID", getUserID());
        setValue(bean, values);
        db.insert("devFunc", null, values);
        close();
    }

    private void setValue(DevFunBean bean, ContentValues values) {
        values.put("dataType",bean.getDataType());
        values.put("t", bean.getT());
        values.put("datestr", bean.getDatestr());
        values.put("mac", bean.getMac());
        values.put("devFunc", bean.getDevFunc());
    }

    /**
     * 批量保存
     */
    public void save2(List<DevFunBean> list) {
        // Inserts every bean inside one transaction, reading the user ID once so all rows in the
        // batch get the same owner. An empty list commits an empty transaction.
        db = DevFuncDaoManager.getInstance(helper).getWritableDatabase();
        db.beginTransaction();
        String userID = getUserID();
        for (DevFunBean bean : list) {
            ContentValues values = new ContentValues();
            values.put("userID", userID);
            setValue(bean, values);
            db.insert("devFunc", null, values);
        }
        // Marking success before endTransaction commits the inserts; without it, endTransaction
        // rolls back the whole batch.
        db.setTransactionSuccessful();
        db.endTransaction();
        close();
    }

    /**
     * Matches rows by the current user and the bean's t, and overwrites dataType, t, datestr, mac
     * and devFunc on all of them. userID is not in the values, so ownership is kept; if no row
     * matches, nothing is written.
     */
    public void update(DevFunBean bean) {
        db = DevFuncDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues values = new ContentValues();
        setValue(bean, values);
        db.update("devFunc", values,
                "userID=? and t=?",
                new String[]{getUserID(), bean.getT() + ""});
        close();
    }

    public void saveOrUpdate(DevFunBean bean) {
        // Deletes every current-user row with the bean's t and then inserts the bean. After the
        // call, exactly one row holds that key, even if duplicates existed before.
        db = DevFuncDaoManager.getInstance(helper).getWritableDatabase();
        //替换内容
        db.delete("devFunc",
                "userID=? and t=?",
                new String[]{getUserID(), bean.getT() + ""});
        ContentValues values = new ContentValues();
        values.put("userID", getUserID());
        setValue(bean, values);
        db.insert("devFunc", null, values);
        close();
    }

    public void delete(long t) {
        db = DevFuncDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("devFunc",
                "userID=? and t=?",
                new String[]{getUserID(), t + ""});
        close();
    }

    public void deleteAll() {
        db = DevFuncDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("devFunc",
                "userID=?",
                new String[]{getUserID()});
        close();
    }

    /**
     * Ordering by t means that if several rows share this t, the first one read is returned.
     * Returns null when the user has no row with that t.
     */
    public DevFunBean query(long t) {
        db = DevFuncDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("devFunc",
                new String[]{"userID",
                        "dataType",
                        "t",
                        "datestr",
                        "mac",
                        "devFunc"},
                "userID=? and t=?",
                new String[]{getUserID(), t + ""}, null, null, "t");
        if (cursor.moveToFirst()) {
            DevFunBean bean = new DevFunBean();
            setModel(cursor,bean);
            cursor.close();
            close();
            return bean;
        }
        cursor.close();
        close();
        return null;
    }

    /**
     * Reads columns by name, so the order of the projection does not matter. userID is selected
     * but not copied into the bean.
     */
    private void setModel(Cursor cursor, DevFunBean bean) {
        bean.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
        bean.setT(cursor.getLong(cursor.getColumnIndex("t")));
        bean.setDatestr(cursor.getString(cursor.getColumnIndex("datestr")));
        bean.setMac(cursor.getString(cursor.getColumnIndex("mac")));
        bean.setDevFunc(cursor.getString(cursor.getColumnIndex("devFunc")));
    }
    /**
     * Returns the row with the smallest t among the current user's rows whose datestr equals the
     * argument exactly, or null if there is none.
     */
    public DevFunBean query(String datestr) {
        db = DevFuncDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("devFunc",
                new String[]{"userID",
                        "dataType",
                        "t",
                        "datestr",
                        "mac",
                        "devFunc"},
                "userID = ? and datestr = ?",
                new String[]{getUserID(), datestr}, null, null, "t");
        if (cursor.moveToFirst()) {
            DevFunBean bean = new DevFunBean();
            setModel(cursor,bean);
            cursor.close();
            close();
            return bean;
        }
        cursor.close();
        close();
        return null;
    }

    /**
     * Returns the current user's rows in ascending t, or an empty list (never null) when there are
     * none.
     */
    public List<DevFunBean> queryAll() {
        List<DevFunBean> list = new ArrayList<>();
        db = DevFuncDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("devFunc",
                new String[]{"userID",
                        "dataType",
                        "t",
                        "datestr",
                        "mac",
                        "devFunc"},
                "userID=?",
                new String[]{getUserID()}, null, null, "t");
        while (cursor.moveToNext()) {
            DevFunBean bean = new DevFunBean();
            setModel(cursor,bean);
            list.add(bean);
        }
        cursor.close();
        close();
        return list;
    }

    private void close() {
        DevFuncDaoManager.getInstance(helper).closeDatabase();
    }
    /**
     * Looked up on every call, so a change of current user affects the next operation without
     * recreating the DAO.
     */
    private String getUserID() {
        return UserManager.getInstance(context).getUserID();
    }
}
