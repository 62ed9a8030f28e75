/*
 * Stores and queries continuous blood-fat readings in a local SQLite table named
 * bloodFatContinuousMonitoring, keyed by user ID, device MAC and timestamp. Readings are saved as
 * integer hundredths and turned back into two-decimal floats on the way out. Every public method
 * first takes a database from BloodFatContinuousMonitoringDaoManager for the shared helper, then
 * runs its SQL, then calls close(). saveDataList upserts by calling the private queryData once for
 * each row inside one transaction. The query methods build the same optional user and MAC filters
 * over a time range.
 */
package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.eltavel.fitup.health.db.BloodFatContinuousMonitoringHelper;
import com.renrilin.ukprotocollibary.util.DateUtil;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatContinuousMonitoringInfo;
import com.renrilin.ukprotocollibary.v2.utils.JWUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access object for the blood-fat table; each instance builds its own helper, but opening and
 * closing go through the manager singleton.
 */
public class BloodFatContinuousMonitoringDao {
    /**
     * Kept as the application context, so the DAO does not hold on to a shorter-lived context such
     * as an Activity.
     */
    private final Context context;
    /**
     * Reassigned by every method that touches the database, including queryData, so it always
     * holds whatever handle the last call obtained.
     */
    private SQLiteDatabase db;
    /**
     * Built once in the constructor and passed to the manager on every open and close.
     */
    private BloodFatContinuousMonitoringHelper helper;

    public BloodFatContinuousMonitoringDao(Context context) {
        this.context = context.getApplicationContext();
        // The helper must exist before any query, since every method hands it to
        // BloodFatContinuousMonitoringDaoManager.getInstance.
        initHelper();
    }

    /**
     * 初始化DBHelper
     */
    private void initHelper() {
        // Opens the database file bloodFatContinuousMonitoring.db at schema version 1 with the
        // default cursor factory.
        helper = new BloodFatContinuousMonitoringHelper(context, "bloodFatContinuousMonitoring.db", null, 1);
    }

    /**
     * 关闭db
     */
    private void close() {
        // Paired with each getWritableDatabase or getReadableDatabase call in this class, so every
        // method calls it exactly once after its cursor is closed.
        BloodFatContinuousMonitoringDaoManager.getInstance(helper).closeDatabase();
    }

    /**
     * Inserts each reading, or overwrites the stored row that has the same user ID, MAC and time.
     * All rows go in one transaction, and the database is closed in the finally block even if a
     * write throws.
     */
    public void saveDataList(List<JWBloodFatContinuousMonitoringInfo> infoList) {
        // A null or empty list returns before any database is opened, so close() is not called
        // either.
        if (null == infoList || infoList.isEmpty()) return;
        db = BloodFatContinuousMonitoringDaoManager.getInstance(helper).getWritableDatabase();
        // 开启事务
        db.beginTransaction();
        try {
        String key_time = BloodFatContinuousMonitoringHelper.Properties.time.columnName;
        String key_uuid = BloodFatContinuousMonitoringHelper.Properties.userID.columnName;
        String key_mac = BloodFatContinuousMonitoringHelper.Properties.mac.columnName;
        for (JWBloodFatContinuousMonitoringInfo info : infoList) {
            ContentValues values = new ContentValues();
            // setValue swaps a null or empty user ID or MAC for an empty string, so the lookup
            // below and the update key use the same values that get stored.
            setValue(info, values);
            // 查询某条数据是否存在，存在则更新，不存在则新建
            JWBloodFatContinuousMonitoringInfo info1 = queryData(values.getAsString(key_uuid), values.getAsString(key_mac), info.time);
            if (null == info1) {
                db.insert("bloodFatContinuousMonitoring", null, values);
            } else {
                // The update matches the same three-column key that queryData used, with the bind
                // arguments in the same order as the placeholders.
                String selection = key_uuid + " = ? and " + key_mac + " = ? and " + key_time + " = ?";
                String[] whereArgs = new String[]{
                        values.getAsString(key_uuid),
                        values.getAsString(key_mac),
                        String.valueOf(info.time)
                };
                db.update("bloodFatContinuousMonitoring", values, selection, whereArgs);
            }
        }
            // Without this call, endTransaction rolls back every insert and update made in the
            // loop.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            close();
        }
    }

    /**
     * 多维度查询
     *
     * @param userID
     * @param mac
     * @param timeBegin
     * @param timePeroid
     * @return
     */
    public List<JWBloodFatContinuousMonitoringInfo> queryDataList(String userID, String mac, long timeBegin, long timePeroid) {
        String key_time = BloodFatContinuousMonitoringHelper.Properties.time.columnName;
        String key_uuid = BloodFatContinuousMonitoringHelper.Properties.userID.columnName;
        String key_mac = BloodFatContinuousMonitoringHelper.Properties.mac.columnName;
        String key_date = BloodFatContinuousMonitoringHelper.Properties.date.columnName;
        StringBuilder builder = new StringBuilder();
        List<String> args = new ArrayList<>();
        // 查询条件
        String conditionTime = timeBegin == 0 ? (key_time + " <= " + System.currentTimeMillis()) : (key_time + " >= " + timeBegin + " and " + key_time + " <= " + (timeBegin + timePeroid));
        // An empty or null userID or mac leaves that filter out, so the query then covers every
        // user or every device.
        String conditionUUID = TextUtils.isEmpty(userID) ? "" : " " + key_uuid + " = ? ";
        String conditionMac = TextUtils.isEmpty(mac) ? "" : " " + key_mac + " = ? ";
        builder.append(" where (").append(conditionTime);
        if (!TextUtils.isEmpty(conditionUUID)) {
            builder.append(" and ").append(conditionUUID);
            // Arguments are added in the same order their placeholders are appended, user ID first
            // and then MAC; rawQuery binds them by position.
            args.add(userID);
        }
        if (!TextUtils.isEmpty(conditionMac)) {
            builder.append(" and ").append(conditionMac);
            args.add(mac);
        }

        // Rows come back ordered by the stored date column, not by the numeric time column.
        builder.append(")").append(" ORDER BY " + key_date + " ASC ");
        db = BloodFatContinuousMonitoringDaoManager.getInstance(helper).getReadableDatabase();
        String sql = "select * from bloodFatContinuousMonitoring" + builder.toString();

        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        List<JWBloodFatContinuousMonitoringInfo> infoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            JWBloodFatContinuousMonitoringInfo info = new JWBloodFatContinuousMonitoringInfo();
            info.time = cursor.getLong(cursor.getColumnIndex(BloodFatContinuousMonitoringHelper.Properties.time.columnName));
            info.userID = cursor.isNull(cursor.getColumnIndex(BloodFatContinuousMonitoringHelper.Properties.userID.columnName)) ? null : cursor.getString(cursor.getColumnIndex(BloodFatContinuousMonitoringHelper.Properties.userID.columnName));
            info.deviceMac = cursor.isNull(cursor.getColumnIndex(BloodFatContinuousMonitoringHelper.Properties.mac.columnName)) ? null : cursor.getString(cursor.getColumnIndex(BloodFatContinuousMonitoringHelper.Properties.mac.columnName));
            // Turns stored hundredths back into a float; for example, a stored 123 becomes 1.23
            // before it is passed to JWUtils.parserRound with 2.
            info.value = JWUtils.parserRound(2, 1f * cursor.getInt(cursor.getColumnIndex(BloodFatContinuousMonitoringHelper.Properties.value.columnName)) / 100);
            infoList.add(info);
        }
        cursor.close();
        close();

        return infoList;
    }


    /**
     * 根据维度，时间范围，查询平均值
     *
     * @param userID
     * @param mac
     * @param timeBegin
     * @param timePeroid
     * @return
     */
    public float queryAvgValue(String userID, String mac, long timeBegin, long timePeroid) {
        String key_time = BloodFatContinuousMonitoringHelper.Properties.time.columnName;
        String key_uuid = BloodFatContinuousMonitoringHelper.Properties.userID.columnName;
        String key_mac = BloodFatContinuousMonitoringHelper.Properties.mac.columnName;
        String key_value = BloodFatContinuousMonitoringHelper.Properties.value.columnName;
        StringBuilder builder = new StringBuilder();
        List<String> args = new ArrayList<>();
        // 查询条件
        String conditionTime = key_time + " >= " + timeBegin + " and " + key_time + " <= " + (timeBegin + timePeroid);
        String conditionUUID = TextUtils.isEmpty(userID) ? "" : " " + key_uuid + " = ? ";
        String conditionMac = TextUtils.isEmpty(mac) ? "" : " " + key_mac + " = ? ";
        builder.append(" where (").append(conditionTime);
        if (!TextUtils.isEmpty(conditionUUID)) {
            builder.append(" and ").append(conditionUUID);
            args.add(userID);
        }
        if (!TextUtils.isEmpty(conditionMac)) {
            builder.append(" and ").append(conditionMac);
            args.add(mac);
        }

        builder.append(")");

        db = BloodFatContinuousMonitoringDaoManager.getInstance(helper).getReadableDatabase();
        // An aggregate with no GROUP BY always returns one row, so moveToFirst succeeds even when
        // no rows match. In that case avg is SQL NULL and the cursor reads it as 0.
        String sql = "select avg(" + key_value + ") as avgValue from bloodFatContinuousMonitoring" + builder.toString();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        // Read as a float because avg over integer hundredths can have a fraction; for example,
        // stored 123 and 130 average to 126.5, which becomes 1.265 before rounding.
        float avgValue = 0.0f;
        if (cursor.moveToFirst()) {
            avgValue = cursor.getFloat(cursor.getColumnIndex("avgValue"));
        }
        cursor.close();

        close();
        return JWUtils.parserRound(2, 1f * avgValue / 100);
    }


    /**
     * 根据维度，时间范围，查询数值的最高值
     *
     * @param userID
     * @param mac
     * @param timeBegin
     * @param timePeroid
     * @return
     */
    public float queryMaxValue(String userID, String mac, long timeBegin, long timePeroid) {
        String key_time = BloodFatContinuousMonitoringHelper.Properties.time.columnName;
        String key_uuid = BloodFatContinuousMonitoringHelper.Properties.userID.columnName;
        String key_mac = BloodFatContinuousMonitoringHelper.Properties.mac.columnName;
        String key_value = BloodFatContinuousMonitoringHelper.Properties.value.columnName;
        StringBuilder builder = new StringBuilder();
        List<String> args = new ArrayList<>();
        // 查询条件
        String conditionTime = key_time + " >= " + timeBegin + " and " + key_time + " <= " + (timeBegin + timePeroid);
        String conditionUUID = TextUtils.isEmpty(userID) ? "" : " " + key_uuid + " = ? ";
        String conditionMac = TextUtils.isEmpty(mac) ? "" : " " + key_mac + " = ? ";
        builder.append(" where (").append(conditionTime);
        if (!TextUtils.isEmpty(conditionUUID)) {
            builder.append(" and ").append(conditionUUID);
            args.add(userID);
        }
        if (!TextUtils.isEmpty(conditionMac)) {
            builder.append(" and ").append(conditionMac);
            args.add(mac);
        }

        builder.append(")");

        db = BloodFatContinuousMonitoringDaoManager.getInstance(helper).getReadableDatabase();
        // max over no matching rows is NULL, which getInt reads as 0, so an empty range returns 0.
        String sql = "select max(" + key_value + ") as maxValue from bloodFatContinuousMonitoring" + builder.toString();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        int maxValue = 0;
        if (cursor.moveToFirst()) {
            // The stored column holds whole hundredths, so reading it as an int loses nothing.
            maxValue = cursor.getInt(cursor.getColumnIndex("maxValue"));
        }
        cursor.close();

        close();
        return JWUtils.parserRound(2, 1f * maxValue / 100);
    }

    /**
     * 根据维度，时间范围，查询数值的最低值
     *
     * @param userID
     * @param mac
     * @param timeBegin
     * @param timePeroid
     * @return
     */
    public float queryMinValue(String userID, String mac, long timeBegin, long timePeroid) {
        String key_time = BloodFatContinuousMonitoringHelper.Properties.time.columnName;
        String key_uuid = BloodFatContinuousMonitoringHelper.Properties.userID.columnName;
        String key_mac = BloodFatContinuousMonitoringHelper.Properties.mac.columnName;
        String key_value = BloodFatContinuousMonitoringHelper.Properties.value.columnName;
        StringBuilder builder = new StringBuilder();
        List<String> args = new ArrayList<>();
        // 查询条件
        String conditionTime = key_time + " >= " + timeBegin + " and " + key_time + " <= " + (timeBegin + timePeroid);
        String conditionUUID = TextUtils.isEmpty(userID) ? "" : " " + key_uuid + " = ? ";
        String conditionMac = TextUtils.isEmpty(mac) ? "" : " " + key_mac + " = ? ";
        builder.append(" where (").append(conditionTime);
        if (!TextUtils.isEmpty(conditionUUID)) {
            builder.append(" and ").append(conditionUUID);
            args.add(userID);
        }
        if (!TextUtils.isEmpty(conditionMac)) {
            builder.append(" and ").append(conditionMac);
            args.add(mac);
        }

        builder.append(")");

        db = BloodFatContinuousMonitoringDaoManager.getInstance(helper).getReadableDatabase();
        // min over no matching rows is NULL, which getInt reads as 0. The result is then the same
        // as a real minimum of 0 unless the caller checks first that rows exist.
        String sql = "select min(" + key_value + ") as minValue from bloodFatContinuousMonitoring" + builder.toString();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        int minValue = 0;
        if (cursor.moveToFirst()) {
            minValue = cursor.getInt(cursor.getColumnIndex("minValue"));
        }
        cursor.close();

        close();
        return JWUtils.parserRound(2, 1f * minValue / 100);
    }

    /**
     * 根据最近测量
     *
     * @param userID
     * @param mac
     * @param timeBegin
     * @return
     */
    public float queryRecentValueByDay(String userID, String mac, long timeBegin) {
        String key_time = BloodFatContinuousMonitoringHelper.Properties.time.columnName;
        String key_uuid = BloodFatContinuousMonitoringHelper.Properties.userID.columnName;
        String key_mac = BloodFatContinuousMonitoringHelper.Properties.mac.columnName;
        String key_value = BloodFatContinuousMonitoringHelper.Properties.value.columnName;
        StringBuilder builder = new StringBuilder();
        List<String> args = new ArrayList<>();
        // 查询条件
        String conditionValue = key_value + " > 0";
        // The window is timeBegin plus 86,400,000 ms (24 hours), inclusive at both ends. The
        // product fits in an int before it is widened to long.
        String conditionTime = key_time + " >= " + timeBegin + " and " + key_time + " <= " + (timeBegin + 24 * 60 * 60 * 1000);
        String conditionUUID = TextUtils.isEmpty(userID) ? "" : " " + key_uuid + " = ? ";
        String conditionMac = TextUtils.isEmpty(mac) ? "" : " " + key_mac + " = ? ";
        builder.append(" where (").append(conditionValue).append(" and ").append(conditionTime);
        if (!TextUtils.isEmpty(conditionUUID)) {
            builder.append(" and ").append(conditionUUID);
            args.add(userID);
        }
        if (!TextUtils.isEmpty(conditionMac)) {
            builder.append(" and ").append(conditionMac);
            args.add(mac);
        }

        // Newest first, so the first row is the latest positive reading in the window; if there is
        // none, the result is 0.
        builder.append(")").append(" ORDER BY " + key_time + " DESC ");
        db = BloodFatContinuousMonitoringDaoManager.getInstance(helper).getReadableDatabase();
        String sql = "select " + key_value + " from bloodFatContinuousMonitoring" + builder.toString();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        int recentVal = 0;
        if (cursor.moveToFirst()) {
            recentVal = cursor.getInt(cursor.getColumnIndex(key_value));
        }
        cursor.close();

        close();
        return JWUtils.parserRound(2, 1f * recentVal / 100);
    }


    /**
     * 某条数据是否存在
     *
     * @param time
     * @param uuid
     * @param mac
     * @return
     */
    private JWBloodFatContinuousMonitoringInfo queryData(String uuid, String mac, long time) {
        String key_time = BloodFatContinuousMonitoringHelper.Properties.time.columnName;
        String key_uuid = BloodFatContinuousMonitoringHelper.Properties.userID.columnName;
        String key_mac = BloodFatContinuousMonitoringHelper.Properties.mac.columnName;
        String key_date = BloodFatContinuousMonitoringHelper.Properties.date.columnName;
        StringBuilder builder = new StringBuilder();
        List<String> args = new ArrayList<>();
        // 查询条件
        String conditionTime = key_time + " = " + time;
        String conditionUUID = " " + key_uuid + " = ? ";
        String conditionMac = " " + key_mac + " = ? ";
        builder.append(" where (").append(conditionTime);
        builder.append(" and ").append(conditionUUID);
        args.add(uuid);
        builder.append(" and ").append(conditionMac);
        args.add(mac);

        builder.append(")").append(" ORDER BY " + key_date + " ASC ");
        db = BloodFatContinuousMonitoringDaoManager.getInstance(helper).getReadableDatabase();
        String sql = "select * from bloodFatContinuousMonitoring" + builder.toString();

        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        // Holds a single record despite its name; it stays null when the cursor is empty, which
        // tells saveDataList to insert.
        JWBloodFatContinuousMonitoringInfo infoList = null;
        if (cursor.moveToFirst()) {
            infoList = new JWBloodFatContinuousMonitoringInfo();
            infoList.time = cursor.getLong(cursor.getColumnIndex(BloodFatContinuousMonitoringHelper.Properties.time.columnName));
            infoList.userID = cursor.isNull(cursor.getColumnIndex(BloodFatContinuousMonitoringHelper.Properties.userID.columnName)) ? null : cursor.getString(cursor.getColumnIndex(BloodFatContinuousMonitoringHelper.Properties.userID.columnName));
            infoList.deviceMac = cursor.isNull(cursor.getColumnIndex(BloodFatContinuousMonitoringHelper.Properties.mac.columnName)) ? null : cursor.getString(cursor.getColumnIndex(BloodFatContinuousMonitoringHelper.Properties.mac.columnName));
            infoList.value = JWUtils.parserRound(2, 1f * cursor.getInt(cursor.getColumnIndex(BloodFatContinuousMonitoringHelper.Properties.value.columnName)) / 100);
        }
        cursor.close();
        close();

        return infoList;
    }


    /**
     * 删除指定区间的数据
     *
     * @param mac：设备地址
     * @param begin：起始时间戳
     * @param end：结束时间戳
     */
    public void deleteBetweenDate(String mac, long begin, long end) {
        // The helper is set in the constructor, so this return only happens if it was never
        // created; no database is opened in that case.
        if (null == helper) {
            return;
        }

        db = BloodFatContinuousMonitoringDaoManager.getInstance(helper).getWritableDatabase();
        // On this early return nothing is opened, so close() is skipped as well.
        if (null == db) {
            return;
        }
        String key_time = BloodFatContinuousMonitoringHelper.Properties.time.columnName;
        String key_mac = BloodFatContinuousMonitoringHelper.Properties.mac.columnName;
        // The time bounds are passed as bind strings, while the other methods write them into the
        // SQL text.
        db.delete("bloodFatContinuousMonitoring", key_mac + " = ? and (" + key_time + " >= ? and " + key_time + " <= ?)", new String[]{mac, "" + begin, "" + end});
        close();
    }


    /**
     * Fills one row from a reading. The value is stored as rounded hundredths, so 1.234 becomes
     * Math.round(123.4) = 123, and any precision beyond two decimals is dropped.
     */
    private void setValue(JWBloodFatContinuousMonitoringInfo info, ContentValues values) {
        values.put(BloodFatContinuousMonitoringHelper.Properties.time.columnName, info.time);
        values.put(BloodFatContinuousMonitoringHelper.Properties.userID.columnName, TextUtils.isEmpty(info.userID) ? "" : info.userID);
        values.put(BloodFatContinuousMonitoringHelper.Properties.mac.columnName, TextUtils.isEmpty(info.deviceMac) ? "" : info.deviceMac);
        // The date column is derived from the same timestamp through DateUtil.toTime2 and is the
        // column used for ordering in queryDataList and queryData.
        values.put(BloodFatContinuousMonitoringHelper.Properties.date.columnName, DateUtil.toTime2(info.time));
        values.put(BloodFatContinuousMonitoringHelper.Properties.value.columnName, Math.round(info.value * 100));
    }

}
