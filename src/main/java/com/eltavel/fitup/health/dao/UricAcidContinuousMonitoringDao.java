/*
 * Stores uric acid readings in a local SQLite table and reads them back, keyed by user ID, device
 * MAC and millisecond time. Each method gets a database from
 * UricAcidContinuousMonitoringDaoManager, built on the shared helper, keeps it in the db field,
 * runs its statement and then calls close(), so no database is held between calls. Saving merges a
 * list of readings inside one transaction, using queryData to find an existing row for each one.
 * The query methods all build their where clause the same way: a time condition written as literal
 * numbers, then optional user and MAC conditions whose values are bound as arguments in that
 * order.
 */
package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.eltavel.fitup.health.db.UricAcidContinuousMonitoringHelper;
import com.renrilin.ukprotocollibary.util.DateUtil;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidContinuousMonitoringInfo;

import java.util.ArrayList;
import java.util.List;

public class UricAcidContinuousMonitoringDao {

    /**
     * Application context taken in the constructor, so the helper keeps that context rather than
     * whatever context the caller passed in.
     */
    private final Context context;
    /**
     * Created once per DAO and passed to UricAcidContinuousMonitoringDaoManager.getInstance on
     * every call, so all methods go through the same manager call with the same helper.
     */
    private UricAcidContinuousMonitoringHelper helper;
    /**
     * Reassigned by each method before it touches the database; it holds whatever the manager
     * handed out most recently, and close() then hands it back through closeDatabase.
     */
    private SQLiteDatabase db;

    public UricAcidContinuousMonitoringDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        // Opens the file uricAcidContinuousMonitoring.db at schema version 1, with a null cursor
        // factory so the default cursors are used.
        helper = new UricAcidContinuousMonitoringHelper(context, "uricAcidContinuousMonitoring.db", null, 1);
    }

    private void close() {
        // Called at the end of each method once its database work is done, pairing with the
        // getReadableDatabase or getWritableDatabase call made on the same manager.
        UricAcidContinuousMonitoringDaoManager.getInstance(helper).closeDatabase();
    }

    /**
     * 保存数据
     */
    public void saveDataList(List<JWUricAcidContinuousMonitoringInfo> dataList) {
        // A null or empty list returns before any database is fetched, so no transaction is
        // started and close() is not called.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        db = UricAcidContinuousMonitoringDaoManager.getInstance(helper).getWritableDatabase();
        // All inserts and updates for the list share this transaction: if any statement throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row written so
        // far.
        db.beginTransaction();
        try {
            String time = UricAcidContinuousMonitoringHelper.Properties.time.columnName;
            String userID = UricAcidContinuousMonitoringHelper.Properties.userID.columnName;
            String mac = UricAcidContinuousMonitoringHelper.Properties.mac.columnName;

            for (JWUricAcidContinuousMonitoringInfo data : dataList) {
                // 第一步：检查数据是否存在
                ContentValues cv = new ContentValues();
                // cv is both the row to insert and the new values for an update; setValue stores
                // an empty user ID or MAC as "" and derives the date column from time.
                setValue(data, cv);
                // With an empty userID or deviceMac, queryData drops that filter, so the existence
                // check then matches any row with the same time, whichever user or device it belongs
                // to. The update below then matches nothing and the reading is inserted instead.
                JWUricAcidContinuousMonitoringInfo dataInDB = queryData(data.userID, data.deviceMac, data.time);
                // No row with this time (and the given user and MAC) means a plain insert, with no
                // update attempted.
                if (dataInDB == null) {
                    db.insert("uricAcidContinuousMonitoring", null, cv);
                    continue;
                }

                // 第二步：更新数据
                String where = userID + " = ? and " + mac + " = ? and " + time + " = ?";
                // The match values come from cv, not from data, so a null user ID or MAC matches
                // the "" that setValue stored. Example: userID null, deviceMac "AA", time 1000
                // gives {"", "AA", "1000"}.
                String[] conditions = {cv.getAsString(userID), cv.getAsString(mac), String.valueOf(data.time)};
                // update rewrites every row matching all three columns with the new value and
                // date, and returns how many it changed; the insert runs only when that count is
                // zero.
                if (db.update("uricAcidContinuousMonitoring", cv, where, conditions) == 0) {
                    db.insert("uricAcidContinuousMonitoring", null, cv);
                }
            }

            // Marks the batch for commit; the finally block then ends the transaction and calls
            // close() whether or not a statement threw.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            close();
        }
    }


    /**
     * 查询数据
     */
    public List<JWUricAcidContinuousMonitoringInfo> queryDataList(String userID, String deviceMac, long startLong, long timePeriod) {
        // Returns full readings for one user and device in a time window, sorted by the date
        // column; the date itself is not read back into the result.
        String time = UricAcidContinuousMonitoringHelper.Properties.time.columnName;
        String userIDColumn = UricAcidContinuousMonitoringHelper.Properties.userID.columnName;
        String macColumn = UricAcidContinuousMonitoringHelper.Properties.mac.columnName;
        String date = UricAcidContinuousMonitoringHelper.Properties.date.columnName;
        StringBuilder query = new StringBuilder();

        // 日期范围
        String timeCondition;
        // startLong 0 means every reading up to the current clock time, and timePeriod is ignored.
        // Otherwise both ends are inclusive: startLong 1000, timePeriod 500 gives time >= 1000 and
        // time <= 1500.
        if (startLong == 0) {
            timeCondition = time + " <= " + System.currentTimeMillis();
        } else {
            timeCondition = time + " >= " + startLong + " and " + time + " <= " + (startLong + timePeriod);
        }
        // Arguments are added user first, then MAC, the same order in which their placeholders are
        // appended below; changing one order without the other binds the values to the wrong
        // columns.
        List<String> args = new ArrayList<>();
        // 用户ID
        String userCondition = "";
        // A null or empty userID adds no user filter, so readings of every user are returned; the
        // MAC filter below behaves the same way.
        if (!TextUtils.isEmpty(userID)) {
            userCondition = " " + userIDColumn + " = ? ";
            args.add(userID);
        }
        // 设备Mac
        String macCondition = "";
        if (!TextUtils.isEmpty(deviceMac)) {
            macCondition = " " + macColumn + " = ? ";
            args.add(deviceMac);
        }

        // The parentheses wrap the whole filter so the ORDER BY clause can follow the closing
        // bracket.
        query.append(" where (");
        query.append(timeCondition);
        if (!TextUtils.isEmpty(userCondition)) {
            query.append(" and ").append(userCondition);
        }

        if (!TextUtils.isEmpty(macCondition)) {
            query.append(" and ").append(macCondition);
        }

        query.append(")");

        // Sorts by the text in the date column, which setValue produced from time with
        // DateUtil.toTime2, not by the numeric time column.
        query.append(" ORDER BY " + date + " ASC ");

        db = UricAcidContinuousMonitoringDaoManager.getInstance(helper).getReadableDatabase();
        String sql = "select * from uricAcidContinuousMonitoring" + query.toString();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        List<JWUricAcidContinuousMonitoringInfo> dataList = new ArrayList<>();
        while (cursor.moveToNext()) {
            JWUricAcidContinuousMonitoringInfo data = new JWUricAcidContinuousMonitoringInfo();
            data.time = cursor.getLong(cursor.getColumnIndex(UricAcidContinuousMonitoringHelper.Properties.time.columnName));
            // A SQL NULL becomes a Java null; rows written by saveDataList hold "" instead, so
            // those come back as empty strings.
            data.userID = cursor.isNull(cursor.getColumnIndex(UricAcidContinuousMonitoringHelper.Properties.userID.columnName)) ? null : cursor.getString(cursor.getColumnIndex(UricAcidContinuousMonitoringHelper.Properties.userID.columnName));
            data.deviceMac = cursor.isNull(cursor.getColumnIndex(UricAcidContinuousMonitoringHelper.Properties.mac.columnName)) ? null : cursor.getString(cursor.getColumnIndex(UricAcidContinuousMonitoringHelper.Properties.mac.columnName));
            data.value = cursor.getInt(cursor.getColumnIndex(UricAcidContinuousMonitoringHelper.Properties.value.columnName));
            dataList.add(data);
        }
        cursor.close();
        close();
        return dataList;
    }

    /**
     * Same filter, startLong 0 rule and date order as queryDataList, but only the value column is
     * returned, one Integer per matching row.
     */
    public List<Integer> queryValueList(String userID, String deviceMac, long startLong, long timePeriod) {
        String time = UricAcidContinuousMonitoringHelper.Properties.time.columnName;
        String userIDColumn = UricAcidContinuousMonitoringHelper.Properties.userID.columnName;
        String macColumn = UricAcidContinuousMonitoringHelper.Properties.mac.columnName;
        String date = UricAcidContinuousMonitoringHelper.Properties.date.columnName;
        StringBuilder query = new StringBuilder();

        // 日期范围
        String timeCondition;
        if (startLong == 0) {
            timeCondition = time + " <= " + System.currentTimeMillis();
        } else {
            timeCondition = time + " >= " + startLong + " and " + time + " <= " + (startLong + timePeriod);
        }
        List<String> args = new ArrayList<>();
        // 用户ID
        String userCondition = "";
        if (!TextUtils.isEmpty(userID)) {
            userCondition = " " + userIDColumn + " = ? ";
            args.add(userID);
        }
        // 设备Mac
        String macCondition = "";
        if (!TextUtils.isEmpty(deviceMac)) {
            macCondition = " " + macColumn + " = ? ";
            args.add(deviceMac);
        }

        query.append(" where (");
        query.append(timeCondition);
        if (!TextUtils.isEmpty(userCondition)) {
            query.append(" and ").append(userCondition);
        }

        if (!TextUtils.isEmpty(macCondition)) {
            query.append(" and ").append(macCondition);
        }

        query.append(")");

        query.append(" ORDER BY " + date + " ASC ");

        // Returns an empty list when nothing matches; the cursor is closed before close() releases
        // the database.
        db = UricAcidContinuousMonitoringDaoManager.getInstance(helper).getReadableDatabase();
        String sql = "select * from uricAcidContinuousMonitoring" + query.toString();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        List<Integer> dataList = new ArrayList<>();
        while (cursor.moveToNext()) {
            dataList.add(cursor.getInt(cursor.getColumnIndex(UricAcidContinuousMonitoringHelper.Properties.value.columnName)));
        }
        cursor.close();
        close();
        return dataList;
    }

    public float queryAvgValue(String userID, String deviceMac, long startLong, long timePeriod) {
        // Unlike the list queries, startLong 0 has no special meaning here: the window is simply 0
        // to timePeriod, both ends inclusive.
        String time = UricAcidContinuousMonitoringHelper.Properties.time.columnName;
        String userIDColumn = UricAcidContinuousMonitoringHelper.Properties.userID.columnName;
        String macColumn = UricAcidContinuousMonitoringHelper.Properties.mac.columnName;
        String value = UricAcidContinuousMonitoringHelper.Properties.value.columnName;
        StringBuilder query = new StringBuilder();

        // 日期范围
        String timeCondition = time + " >= " + startLong + " and " + time + " <= " + (startLong + timePeriod);
        List<String> args = new ArrayList<>();
        // 用户ID
        String userCondition = "";
        if (!TextUtils.isEmpty(userID)) {
            userCondition = " " + userIDColumn + " = ? ";
            args.add(userID);
        }
        // 设备Mac
        String macCondition = "";
        if (!TextUtils.isEmpty(deviceMac)) {
            macCondition = " " + macColumn + " = ? ";
            args.add(deviceMac);
        }

        query.append(" where (");
        query.append(timeCondition);
        if (!TextUtils.isEmpty(userCondition)) {
            query.append(" and ").append(userCondition);
        }

        if (!TextUtils.isEmpty(macCondition)) {
            query.append(" and ").append(macCondition);
        }

        query.append(")");

        db = UricAcidContinuousMonitoringDaoManager.getInstance(helper).getReadableDatabase();
        // An aggregate without GROUP BY always returns exactly one row, so moveToFirst succeeds
        // even when no reading matches and the avg in that row is then SQL NULL. Example: values
        // 300, 420 and 360 give 360.0.
        String sql = "select avg(" + value + ") as avgValue from uricAcidContinuousMonitoring" + query.toString();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        // The 0 default is used only if the cursor has no row at all.
        float avgValue = 0;
        if (cursor.moveToFirst()) {
            avgValue = cursor.getFloat(cursor.getColumnIndex("avgValue"));
        }
        cursor.close();
        close();
        return avgValue;
    }

    /**
     * Highest stored value in the inclusive window from startLong to startLong + timePeriod, with
     * the same optional user and MAC filters as the other queries.
     */
    public int queryMaxValue(String userID, String deviceMac, long startLong, long timePeriod) {
        String time = UricAcidContinuousMonitoringHelper.Properties.time.columnName;
        String userIDColumn = UricAcidContinuousMonitoringHelper.Properties.userID.columnName;
        String macColumn = UricAcidContinuousMonitoringHelper.Properties.mac.columnName;
        String value = UricAcidContinuousMonitoringHelper.Properties.value.columnName;
        StringBuilder query = new StringBuilder();

        // 日期范围
        String timeCondition = time + " >= " + startLong + " and " + time + " <= " + (startLong + timePeriod);
        List<String> args = new ArrayList<>();
        // 用户ID
        String userCondition = "";
        if (!TextUtils.isEmpty(userID)) {
            userCondition = " " + userIDColumn + " = ? ";
            args.add(userID);
        }
        // 设备Mac
        String macCondition = "";
        if (!TextUtils.isEmpty(deviceMac)) {
            macCondition = " " + macColumn + " = ? ";
            args.add(deviceMac);
        }

        query.append(" where (");
        query.append(timeCondition);
        if (!TextUtils.isEmpty(userCondition)) {
            query.append(" and ").append(userCondition);
        }

        if (!TextUtils.isEmpty(macCondition)) {
            query.append(" and ").append(macCondition);
        }

        query.append(")");

        db = UricAcidContinuousMonitoringDaoManager.getInstance(helper).getReadableDatabase();
        // Example: values 300, 420 and 360 give 420. With no match, the single result row holds
        // SQL NULL rather than a number.
        String sql = "select max(" + value + ") as maxValue from uricAcidContinuousMonitoring" + query.toString();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        int maxValue = 0;
        if (cursor.moveToFirst()) {
            maxValue = cursor.getInt(cursor.getColumnIndex("maxValue"));
        }
        cursor.close();
        close();
        return maxValue;
    }

    /**
     * Lowest stored value in the same inclusive window and filters as queryMaxValue, including
     * readings equal to 0.
     */
    public int queryMinValue(String userID, String deviceMac, long startLong, long timePeriod) {
        String time = UricAcidContinuousMonitoringHelper.Properties.time.columnName;
        String userIDColumn = UricAcidContinuousMonitoringHelper.Properties.userID.columnName;
        String macColumn = UricAcidContinuousMonitoringHelper.Properties.mac.columnName;
        String value = UricAcidContinuousMonitoringHelper.Properties.value.columnName;
        StringBuilder query = new StringBuilder();

        // 日期范围
        String timeCondition = time + " >= " + startLong + " and " + time + " <= " + (startLong + timePeriod);
        List<String> args = new ArrayList<>();
        // 用户ID
        String userCondition = "";
        if (!TextUtils.isEmpty(userID)) {
            userCondition = " " + userIDColumn + " = ? ";
            args.add(userID);
        }
        // 设备Mac
        String macCondition = "";
        if (!TextUtils.isEmpty(deviceMac)) {
            macCondition = " " + macColumn + " = ? ";
            args.add(deviceMac);
        }

        query.append(" where (");
        query.append(timeCondition);
        if (!TextUtils.isEmpty(userCondition)) {
            query.append(" and ").append(userCondition);
        }

        if (!TextUtils.isEmpty(macCondition)) {
            query.append(" and ").append(macCondition);
        }

        query.append(")");

        db = UricAcidContinuousMonitoringDaoManager.getInstance(helper).getReadableDatabase();
        // Example: values 300, 420 and 360 give 300. As with max, a window with no readings still
        // yields one row, holding NULL.
        String sql = "select min(" + value + ") as minValue from uricAcidContinuousMonitoring" + query.toString();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        int minValue = 0;
        if (cursor.moveToFirst()) {
            minValue = cursor.getInt(cursor.getColumnIndex("minValue"));
        }
        cursor.close();
        close();
        return minValue;
    }

    /**
     * Returns the latest positive reading in the 24 hours starting at startLong, or 0 when there
     * is none.
     */
    public int queryRecentValueByDay(String userID, String deviceMac, long startLong) {
        String time = UricAcidContinuousMonitoringHelper.Properties.time.columnName;
        String userIDColumn = UricAcidContinuousMonitoringHelper.Properties.userID.columnName;
        String macColumn = UricAcidContinuousMonitoringHelper.Properties.mac.columnName;
        String value = UricAcidContinuousMonitoringHelper.Properties.value.columnName;
        StringBuilder query = new StringBuilder();

        // 大于0
        String valueAvg = value + " > 0";
        // 日期范围
        String timeCondition = time + " >= " + startLong + " and " + time + " <= " + (startLong + 86400000L);
        // 86400000 ms is 24 hours, and both ends are inclusive: startLong 1000 covers time 1000
        // through 86401000.
        List<String> args = new ArrayList<>();
        // 用户ID
        String userCondition = "";
        if (!TextUtils.isEmpty(userID)) {
            userCondition = " " + userIDColumn + " = ? ";
            args.add(userID);
        }
        // 设备Mac
        String macCondition = "";
        if (!TextUtils.isEmpty(deviceMac)) {
            macCondition = " " + macColumn + " = ? ";
            args.add(deviceMac);
        }

        query.append(" where (");
        // value > 0 comes first, so a stored reading of 0 or less never counts as the most recent
        // one.
        query.append(valueAvg).append(" and ");
        query.append(timeCondition);
        if (!TextUtils.isEmpty(userCondition)) {
            query.append(" and ").append(userCondition);
        }

        if (!TextUtils.isEmpty(macCondition)) {
            query.append(" and ").append(macCondition);
        }

        query.append(")");

        // Newest time first, so the first row of the cursor is the reading returned; the rest are
        // ignored.
        query.append(" ORDER BY " + time + " DESC ");

        db = UricAcidContinuousMonitoringDaoManager.getInstance(helper).getReadableDatabase();
        String sql = "select " + value + " from uricAcidContinuousMonitoring" + query.toString();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        int recentValue = 0;
        if (cursor.moveToFirst()) {
            recentValue = cursor.getInt(cursor.getColumnIndex(value));
        }
        cursor.close();
        close();
        return recentValue;
    }

    /**
     * Looks up a single reading at an exact time, adding the user and MAC filters only when they
     * are non-empty, and returns the first row or null. saveDataList calls it for each item while
     * its transaction is open, and it too fetches a database from the manager and calls close().
     */
    private JWUricAcidContinuousMonitoringInfo queryData(String userID, String deviceMac, long startLong) {
        String time = UricAcidContinuousMonitoringHelper.Properties.time.columnName;
        String userIDColumn = UricAcidContinuousMonitoringHelper.Properties.userID.columnName;
        String macColumn = UricAcidContinuousMonitoringHelper.Properties.mac.columnName;
        String date = UricAcidContinuousMonitoringHelper.Properties.date.columnName;
        StringBuilder query = new StringBuilder();

        // 具体时间
        String timeCondition = time + " = " + startLong;
        List<String> args = new ArrayList<>();
        // 用户ID
        String userCondition = "";
        if (!TextUtils.isEmpty(userID)) {
            userCondition = " " + userIDColumn + " = ? ";
            args.add(userID);
        }
        // 设备Mac
        String macCondition = "";
        if (!TextUtils.isEmpty(deviceMac)) {
            macCondition = " " + macColumn + " = ? ";
            args.add(deviceMac);
        }

        query.append(" where (");
        query.append(timeCondition);
        if (!TextUtils.isEmpty(userCondition)) {
            query.append(" and ").append(userCondition);
        }

        if (!TextUtils.isEmpty(macCondition)) {
            query.append(" and ").append(macCondition);
        }

        query.append(")");

        query.append(" ORDER BY " + date + " ASC ");

        db = UricAcidContinuousMonitoringDaoManager.getInstance(helper).getReadableDatabase();
        String sql = "select * from uricAcidContinuousMonitoring" + query.toString();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        JWUricAcidContinuousMonitoringInfo data = null;
        // Only the first matching row is mapped; if several rows share the time, the one with the
        // earliest date text wins.
        if (cursor.moveToFirst()) {
            data = new JWUricAcidContinuousMonitoringInfo();
            data.time = cursor.getLong(cursor.getColumnIndex(UricAcidContinuousMonitoringHelper.Properties.time.columnName));
            data.userID = cursor.isNull(cursor.getColumnIndex(UricAcidContinuousMonitoringHelper.Properties.userID.columnName)) ? null : cursor.getString(cursor.getColumnIndex(UricAcidContinuousMonitoringHelper.Properties.userID.columnName));
            data.deviceMac = cursor.isNull(cursor.getColumnIndex(UricAcidContinuousMonitoringHelper.Properties.mac.columnName)) ? null : cursor.getString(cursor.getColumnIndex(UricAcidContinuousMonitoringHelper.Properties.mac.columnName));
            data.value = cursor.getInt(cursor.getColumnIndex(UricAcidContinuousMonitoringHelper.Properties.value.columnName));
        }
        cursor.close();
        close();
        return data;
    }

    /**
     * 删除指定范围的数据
     *
     * @param deviceMac 设备Mac
     * @param beginTime 开始时间
     * @param endTime   结束时间
     */
    public void deleteBetweenDate(String deviceMac, long beginTime, long endTime) {
        // Returns without touching the database when the helper or the database obtained from the
        // manager is null.
        if (helper == null) return;
        db = UricAcidContinuousMonitoringDaoManager.getInstance(helper).getWritableDatabase();
        if (db == null) return;

        String time = UricAcidContinuousMonitoringHelper.Properties.time.columnName;
        String mac = UricAcidContinuousMonitoringHelper.Properties.mac.columnName;

        // Filters on MAC and time only, so rows of every user recorded on that device inside the
        // window are deleted. Both ends are inclusive and the times are bound as strings.
        String where = mac + " = ? and (" + time + " >= ? and " + time + " <= ?)";
        db.delete("uricAcidContinuousMonitoring", where,
                new String[]{deviceMac, beginTime + "", endTime + ""});
        close();
    }

    /**
     * Fills cv with one reading: time and value as numbers, user ID and MAC as "" when they are
     * null or empty, and the date text derived from time.
     */
    private void setValue(JWUricAcidContinuousMonitoringInfo data, ContentValues cv) {
        cv.put(UricAcidContinuousMonitoringHelper.Properties.time.columnName, Long.valueOf(data.time));
        cv.put(UricAcidContinuousMonitoringHelper.Properties.userID.columnName, TextUtils.isEmpty(data.userID) ? "" : data.userID);
        cv.put(UricAcidContinuousMonitoringHelper.Properties.mac.columnName, TextUtils.isEmpty(data.deviceMac) ? "" : data.deviceMac);
        // The date column is always derived from time here, so a caller cannot set it separately;
        // the list queries sort on this text.
        cv.put(UricAcidContinuousMonitoringHelper.Properties.date.columnName, DateUtil.toTime2(data.time));
        cv.put(UricAcidContinuousMonitoringHelper.Properties.value.columnName, Integer.valueOf(data.value));
    }
}
