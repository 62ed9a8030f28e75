/*
 * Stores and reads blood-fat measurement cycles in the bloodFat table, looked up by user ID,
 * device MAC and cycle start time. Each public method converts between JWBloodFatInfo and the
 * BloodFatInfo row entity, takes a database from BloodFatDaoManager for the helper, runs its
 * statement and then calls close(). Inserts and full updates go through setValue, which stores an
 * empty user ID or MAC as "". A valueTime of -1 marks a row ended by endAllData, and both read
 * queries leave such rows out. The db field is reassigned by every call, including the private
 * queryData lookup that saveDataList makes inside its transaction.
 */
package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.eltavel.fitup.health.db.BloodFatHelper;
import com.renrilin.ukprotocollibary.util.DateUtil;
import com.renrilin.ukprotocollibary.v2.db.entity.BloodFatInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatInfo;

import java.util.ArrayList;
import java.util.List;

public class BloodFatDao {

    /**
     * Holds the application context taken from the constructor argument; the helper is built with
     * it.
     */
    private final Context context;

    /**
     * Created once per DAO in initHelper and passed to BloodFatDaoManager.getInstance on every
     * call.
     */
    private BloodFatHelper helper = null;

    /**
     * Overwritten by each method with the database it has just obtained; queryData also overwrites
     * it, so inside saveDataList it is reassigned on every loop pass.
     */
    private SQLiteDatabase db = null;

    public BloodFatDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        // Opens the file bloodFat.db at schema version 1 with no custom cursor factory.
        helper = new BloodFatHelper(context, "bloodFat.db", null, 1);
    }

    private void close() {
        // Releases the database through the manager rather than closing db directly; each method
        // of this class ends by calling this.
        BloodFatDaoManager.getInstance(helper).closeDatabase();
    }

    /**
     * 测量周期结束
     */
    public void endAllData(String mac) {
        // The current time in milliseconds becomes the end time of every cycle ended here.
        long cycleEndTime = System.currentTimeMillis();
        String valueTime = BloodFatHelper.Properties.valueTime.columnName;
        String macName = BloodFatHelper.Properties.mac.columnName;
        db = BloodFatDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues values = new ContentValues();
        // valueTime -1 is the marker that queryRecentData and queryValidDataList filter out, so
        // the rows updated here drop out of both queries.
        values.put(BloodFatHelper.Properties.valueTime.columnName, -1);
        values.put(BloodFatHelper.Properties.cycleEndTime.columnName, cycleEndTime);
        String whereClause = macName + " = ? and " + valueTime + " = ?";
        // Only rows for this MAC whose valueTime is still 0 are ended; rows that already carry a
        // value time, or were already set to -1, are untouched. The user ID plays no part, so open
        // cycles of every user on this device are ended.
        String[] whereArgs = {mac, String.valueOf(0)};
        db.update("bloodFat", values, whereClause, whereArgs);
        close();
    }

    public void updateData(JWBloodFatInfo info) {
        // A null info writes nothing.
        if (info == null) return;
        String cycleStartTime = BloodFatHelper.Properties.cycleStartTime.columnName;
        String userID = BloodFatHelper.Properties.userID.columnName;
        String deviceMac = BloodFatHelper.Properties.mac.columnName;
        db = BloodFatDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues values = new ContentValues();
        // The JWBloodFatInfo is converted to the row entity so setValue can fill all eight
        // columns, key columns included.
        BloodFatInfo row = new BloodFatInfo(info);
        setValue(row, values);
        String whereClause = userID + " = ? and " + deviceMac + " = ? and " + cycleStartTime + " = ?";
        // The row is matched on userID and MAC, with empty ones taken as "", the same strings
        // setValue writes.
        String[] whereArgs = {TextUtils.isEmpty(info.userID) ? "" : info.userID, TextUtils.isEmpty(info.deviceMac) ? "" : info.deviceMac, String.valueOf(info.cycleStartTime)};
        // If no row has this user, MAC and cycle start, the update changes nothing and no row is
        // inserted.
        db.update("bloodFat", values, whereClause, whereArgs);
        close();
    }

    public void saveData(JWBloodFatInfo info) {
        if (info == null) return;

        db = BloodFatDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues values = new ContentValues();
        BloodFatInfo row = new BloodFatInfo(info);
        setValue(row, values);
        // Inserts without checking for an existing row with the same user, MAC and cycle start,
        // unlike saveDataList.
        db.insert("bloodFat", null, values);
        close();
    }

    public void saveDataList(List<JWBloodFatInfo> infos) {
        // A null or empty list returns before any database is obtained.
        if (infos == null || infos.isEmpty()) return;
        db = BloodFatDaoManager.getInstance(helper).getWritableDatabase();
        // All inserts and updates of the batch share one transaction; setTransactionSuccessful is
        // reached only if the loop finishes, so an exception rolls back every row of the batch in
        // endTransaction.
        db.beginTransaction();
        try {
        String cycleStartTime = BloodFatHelper.Properties.cycleStartTime.columnName;
        String userID = BloodFatHelper.Properties.userID.columnName;
        String deviceMac = BloodFatHelper.Properties.mac.columnName;
        for (JWBloodFatInfo info : infos) {
            ContentValues values = new ContentValues();
            BloodFatInfo row = new BloodFatInfo(info);
            setValue(row, values);
            // An existing row is found by user, device and cycle start. An empty user ID or MAC
            // is matched as "", the value setValue stores.
            JWBloodFatInfo dbInfo = queryData(info.userID, info.deviceMac, info.cycleStartTime);
            // No stored row for this key: insert it and go on to the next entry.
            if (dbInfo == null) {
                db.insert("bloodFat", null, values);
                continue;
            }
            // Both day-status values are reduced to ints by BloodFatInfo.convertDayStatusList so
            // they can be compared.
            int dayStatusListInt = BloodFatInfo.convertDayStatusList(info.dayStatusList);
            int dbdayStatusListInt = BloodFatInfo.convertDayStatusList(dbInfo.dayStatusList);
            // The stored row is kept when the incoming value is lower; an equal or higher value
            // overwrites it. For example, with stored 5, incoming 3 skips the update while
            // incoming 5 or 7 replaces the row.
            if (dayStatusListInt < dbdayStatusListInt) continue;
            String whereClause = userID + " = ? and " + deviceMac + " = ? and " + cycleStartTime + " = ?";
            String[] whereArgs = {TextUtils.isEmpty(info.userID) ? "" : info.userID, TextUtils.isEmpty(info.deviceMac) ? "" : info.deviceMac, String.valueOf(info.cycleStartTime)};
            db.update("bloodFat", values, whereClause, whereArgs);
        }
        db.setTransactionSuccessful();
        } finally {
        // Running in finally ensures the transaction is ended and close() called even when an
        // insert or update throws.
        db.endTransaction();
        close();
        }
    }

    /**
     * 获取最近的一次测量结果
     */
    public JWBloodFatInfo queryRecentData(String userID, String deviceMac, long timeBegin) {
        String cycleEndTime = BloodFatHelper.Properties.cycleEndTime.columnName;
        String valueTime = BloodFatHelper.Properties.valueTime.columnName;
        String cur_userID = BloodFatHelper.Properties.userID.columnName;
        String cur_deviceMac = BloodFatHelper.Properties.mac.columnName;
        String cur_date = BloodFatHelper.Properties.date.columnName;
        StringBuilder querySql = new StringBuilder();

        String userCondition = "";
        // An empty userID or deviceMac adds no condition, so it matches rows of any user or MAC,
        // not the stored "" that queryData matches; sqlEscapeString quotes the value for SQL.
        if (!TextUtils.isEmpty(userID)) userCondition = " " + cur_userID + " = " + DatabaseUtils.sqlEscapeString(userID) + " ";
        String macCondition = "";
        if (!TextUtils.isEmpty(deviceMac)) macCondition = " " + cur_deviceMac + " = " + DatabaseUtils.sqlEscapeString(deviceMac) + " ";
        querySql.append(" where (");
        querySql.append(cycleEndTime);
        // Keeps cycles that ended at or after timeBegin; numeric bounds are appended as literals.
        querySql.append(" >= " + timeBegin);
        querySql.append(" and ");
        querySql.append(valueTime);
        // Rows ended by endAllData have a fresh cycleEndTime and would pass the time test, so this
        // check is what excludes them.
        querySql.append(" != -1");
        if (!TextUtils.isEmpty(userCondition)) {
            querySql.append(" and ");
            querySql.append(userCondition);
        }
        if (!TextUtils.isEmpty(macCondition)) {
            querySql.append(" and ");
            querySql.append(macCondition);
        }
        querySql.append(")");
        querySql.append(" ORDER BY " + cur_date + " ASC ");

        db = BloodFatDaoManager.getInstance(helper).getReadableDatabase();
        String sql = "select * from bloodFat" + querySql.toString();
        Cursor cursor = db.rawQuery(sql, null);

        BloodFatInfo info = null;
        while (cursor.moveToNext()) {
            // The date column is not read back; each row is rebuilt from the other seven columns,
            // with a SQL NULL user ID or MAC kept as null.
            BloodFatInfo row = new BloodFatInfo();
            row.cycleStartTime = cursor.getLong(cursor.getColumnIndex(BloodFatHelper.Properties.cycleStartTime.columnName));
            row.userID = cursor.isNull(cursor.getColumnIndex(BloodFatHelper.Properties.userID.columnName)) ? null : cursor.getString(cursor.getColumnIndex(BloodFatHelper.Properties.userID.columnName));
            row.deviceMac = cursor.isNull(cursor.getColumnIndex(BloodFatHelper.Properties.mac.columnName)) ? null : cursor.getString(cursor.getColumnIndex(BloodFatHelper.Properties.mac.columnName));
            row.valueTime = cursor.getLong(cursor.getColumnIndex(BloodFatHelper.Properties.valueTime.columnName));
            row.cycleEndTime = cursor.getLong(cursor.getColumnIndex(BloodFatHelper.Properties.cycleEndTime.columnName));
            row.evaluationResult = cursor.getInt(cursor.getColumnIndex(BloodFatHelper.Properties.evaluationResult.columnName));
            row.dayStatusList = cursor.getInt(cursor.getColumnIndex(BloodFatHelper.Properties.dayStatusList.columnName));
            // Despite the ascending date order, the result is the row with the largest
            // cycleStartTime: with rows starting at 100 and 200 the one at 200 is returned, and on
            // a tie the first in date order stays.
            if (info == null || row.cycleStartTime > info.cycleStartTime) info = row;
        }
        // The cursor is closed before the database is released through close().
        cursor.close();
        close();
        // Returns null when no row matched.
        return info == null ? null : info.convertToJWBloodFatInfo();
    }

    /**
     * 获取时间范围内evaluationResult>=2的测量信息
     */
    public List<JWBloodFatInfo> queryValidDataList(String userID, String deviceMac, long beginDate, long endDate) {
        String valueTime = BloodFatHelper.Properties.valueTime.columnName;
        String evaluationResult = BloodFatHelper.Properties.evaluationResult.columnName;
        String cur_userID = BloodFatHelper.Properties.userID.columnName;
        String cur_deviceMac = BloodFatHelper.Properties.mac.columnName;
        String cur_date = BloodFatHelper.Properties.date.columnName;
        StringBuilder querySql = new StringBuilder();

        // Both bounds are inclusive. The != -1 test matters only when beginDate is -1 or lower:
        // with beginDate -5 and endDate 10, rows set to -1 by endAllData would otherwise be
        // returned.
        String timeCondition = valueTime + " >= " + beginDate + " and " + valueTime + " <= " + endDate + " and " + valueTime + " != -1";
        String userCondition = "";
        if (!TextUtils.isEmpty(userID)) userCondition = " " + cur_userID + " = " + DatabaseUtils.sqlEscapeString(userID) + " ";
        String macCondition = "";
        if (!TextUtils.isEmpty(deviceMac))
            macCondition = " " + cur_deviceMac + " = " + DatabaseUtils.sqlEscapeString(deviceMac) + " ";
        querySql.append(" where (");
        querySql.append(timeCondition);
        querySql.append(" and ");
        querySql.append(evaluationResult);
        // Only rows whose evaluationResult is 2 or more are returned.
        querySql.append(" >= " + 2);
        if (!TextUtils.isEmpty(userCondition)) {
            querySql.append(" and ");
            querySql.append(userCondition);
        }
        if (!TextUtils.isEmpty(macCondition)) {
            querySql.append(" and ");
            querySql.append(macCondition);
        }
        querySql.append(")");
        querySql.append(" ORDER BY " + cur_date + " ASC ");

        db = BloodFatDaoManager.getInstance(helper).getReadableDatabase();
        String sql = "select * from bloodFat" + querySql.toString();
        Cursor cursor = db.rawQuery(sql, null);
        // Stays empty, not null, when nothing matches; rows keep the ascending date order.
        List<JWBloodFatInfo> infos = new ArrayList<>();
        while (cursor.moveToNext()) {
            BloodFatInfo row = new BloodFatInfo();
            row.cycleStartTime = cursor.getLong(cursor.getColumnIndex(BloodFatHelper.Properties.cycleStartTime.columnName));
            row.userID = cursor.isNull(cursor.getColumnIndex(BloodFatHelper.Properties.userID.columnName)) ? null : cursor.getString(cursor.getColumnIndex(BloodFatHelper.Properties.userID.columnName));
            row.deviceMac = cursor.isNull(cursor.getColumnIndex(BloodFatHelper.Properties.mac.columnName)) ? null : cursor.getString(cursor.getColumnIndex(BloodFatHelper.Properties.mac.columnName));
            row.valueTime = cursor.getLong(cursor.getColumnIndex(BloodFatHelper.Properties.valueTime.columnName));
            row.cycleEndTime = cursor.getLong(cursor.getColumnIndex(BloodFatHelper.Properties.cycleEndTime.columnName));
            row.evaluationResult = cursor.getInt(cursor.getColumnIndex(BloodFatHelper.Properties.evaluationResult.columnName));
            row.dayStatusList = cursor.getInt(cursor.getColumnIndex(BloodFatHelper.Properties.dayStatusList.columnName));
            infos.add(row.convertToJWBloodFatInfo());
        }
        cursor.close();
        close();
        return infos;
    }

    /**
     * Exact-key lookup used by saveDataList to decide between insert and update; returns null when
     * no row matches.
     */
    private JWBloodFatInfo queryData(String userID, String deviceMac, long cycleStartTime) {
        String starttime = BloodFatHelper.Properties.cycleStartTime.columnName;
        String cur_userID = BloodFatHelper.Properties.userID.columnName;
        String cur_deviceMac = BloodFatHelper.Properties.mac.columnName;
        String cur_date = BloodFatHelper.Properties.date.columnName;
        StringBuilder querySql = new StringBuilder();

        String timeCondition = starttime + " = " + cycleStartTime;
        // Unlike the public queries, an empty userID or MAC is not dropped from the filter but
        // matched as "", the value setValue stores.
        String userCondition = " " + cur_userID + " = " + DatabaseUtils.sqlEscapeString(TextUtils.isEmpty(userID) ? "" : userID) + " ";
        String macCondition = " " + cur_deviceMac + " = " + DatabaseUtils.sqlEscapeString(TextUtils.isEmpty(deviceMac) ? "" : deviceMac) + " ";
        querySql.append(" where (");
        querySql.append(timeCondition);
        querySql.append(" and ");
        querySql.append(userCondition);
        querySql.append(" and ");
        querySql.append(macCondition);
        querySql.append(")");
        querySql.append(" ORDER BY " + cur_date + " ASC ");

        db = BloodFatDaoManager.getInstance(helper).getReadableDatabase();
        String sql = "select * from bloodFat" + querySql.toString();
        Cursor cursor = db.rawQuery(sql, null);

        BloodFatInfo info = null;
        while (cursor.moveToNext()) {
            BloodFatInfo row = new BloodFatInfo();
            row.cycleStartTime = cursor.getLong(cursor.getColumnIndex(BloodFatHelper.Properties.cycleStartTime.columnName));
            row.userID = cursor.isNull(cursor.getColumnIndex(BloodFatHelper.Properties.userID.columnName)) ? null : cursor.getString(cursor.getColumnIndex(BloodFatHelper.Properties.userID.columnName));
            row.deviceMac = cursor.isNull(cursor.getColumnIndex(BloodFatHelper.Properties.mac.columnName)) ? null : cursor.getString(cursor.getColumnIndex(BloodFatHelper.Properties.mac.columnName));
            row.valueTime = cursor.getLong(cursor.getColumnIndex(BloodFatHelper.Properties.valueTime.columnName));
            row.cycleEndTime = cursor.getLong(cursor.getColumnIndex(BloodFatHelper.Properties.cycleEndTime.columnName));
            row.evaluationResult = cursor.getInt(cursor.getColumnIndex(BloodFatHelper.Properties.evaluationResult.columnName));
            row.dayStatusList = cursor.getInt(cursor.getColumnIndex(BloodFatHelper.Properties.dayStatusList.columnName));

            // Every matched row has the same cycleStartTime, so the strict > never replaces the
            // first row and the earliest row in date order is returned.
            if (info == null || row.cycleStartTime > info.cycleStartTime) info = row;
        }
        cursor.close();
        close();
        return info == null ? null : info.convertToJWBloodFatInfo();
    }

    /**
     * Fills values with all eight columns of info. An empty user ID or MAC becomes "", and the
     * date column is derived from cycleStartTime through DateUtil.toTime2 rather than stored
     * separately.
     */
    private void setValue(BloodFatInfo info, ContentValues values) {
        values.put(BloodFatHelper.Properties.cycleStartTime.columnName, info.cycleStartTime);
        values.put(BloodFatHelper.Properties.userID.columnName, TextUtils.isEmpty(info.userID) ? "" : info.userID);
        values.put(BloodFatHelper.Properties.mac.columnName, TextUtils.isEmpty(info.deviceMac) ? "" : info.deviceMac);
        values.put(BloodFatHelper.Properties.date.columnName, DateUtil.toTime2(info.cycleStartTime));
        values.put(BloodFatHelper.Properties.valueTime.columnName, info.valueTime);
        values.put(BloodFatHelper.Properties.cycleEndTime.columnName, info.cycleEndTime);
        values.put(BloodFatHelper.Properties.evaluationResult.columnName, info.evaluationResult);
        values.put(BloodFatHelper.Properties.dayStatusList.columnName, info.dayStatusList);
    }
}
