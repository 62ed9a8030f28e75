/*
 * Keeps body-composition measurements in the SQLite table "bodyFat". Each save is an upsert keyed
 * by user ID, device MAC and time: the row is updated when it exists and inserted otherwise.
 * Decimal readings are stored as integer tenths by setValue and turned back into one-decimal
 * floats by getValue. The three query methods build the same WHERE clause, a time condition plus
 * optional user and MAC filters, and sort by the date column. Every public method gets its handle
 * from the BodyFatDaoManager singleton, stores it in the shared db field and calls close() when
 * done.
 */
package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.eltavel.fitup.health.db.BodyFatHelper;
import com.renrilin.ukprotocollibary.util.DateUtil;
import com.renrilin.ukprotocollibary.v2.entity.JWBodyFatInfo;
import com.renrilin.ukprotocollibary.v2.utils.JWUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Data-access object for body-fat records. Instances hold no cached rows; every call reads or
 * writes the database directly.
 */
public class BodyFatDao {
    /**
     * Holds the application context rather than the caller's, so the DAO does not keep an Activity
     * alive.
     */
    private final Context context;
    private BodyFatHelper helper;
    /**
     * Shared by all methods and reassigned on every call to whatever handle BodyFatDaoManager
     * returns for helper.
     */
    private SQLiteDatabase db;

    public BodyFatDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        // Opens "bodyFat.db" at schema version 1 with the default cursor factory; the table layout
        // comes from BodyFatHelper.
        helper = new BodyFatHelper(context,"bodyFat.db",null,1);
    }

    private void close() {
        // Closing goes through the manager for this helper, so each public method ends with this
        // call after its own open.
        BodyFatDaoManager.getInstance(helper).closeDatabase();
    }

    /**
     * Writes one measurement. A null argument does nothing; otherwise the row is matched on user,
     * MAC and time and then updated or inserted.
     */
    public void saveData(JWBodyFatInfo fatInfo) {
        if (fatInfo == null) return;
        String time = BodyFatHelper.Properties.time.columnName;
        String userId = BodyFatHelper.Properties.userID.columnName;
        String mac = BodyFatHelper.Properties.mac.columnName;

        db = BodyFatDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues values = new ContentValues();
        setValue(fatInfo,values);
        // The lookup leaves out the user or MAC filter when that value is empty. So with an empty
        // userID it matches any row at this time and MAC, whoever it belongs to.
        JWBodyFatInfo info = queryData(fatInfo.userID, fatInfo.deviceMac, fatInfo.time);
        if (info == null) {
            db.insert("bodyFat",null,values);
        } else {
            // Empty or null IDs become "", which is the value setValue writes. That lets the
            // equality test below match rows saved without a user or MAC.
            String userIdValue = TextUtils.isEmpty(fatInfo.userID) ? "" : fatInfo.userID;
            String macValue = TextUtils.isEmpty(fatInfo.deviceMac) ? "" : fatInfo.deviceMac;
            String whereClause = userId + " = ? and " + mac + " = ? and " + time + " = ?";
            int rows = db.update("bodyFat",
                    values,
                    whereClause,
                    new String[]{userIdValue, macValue, String.valueOf(fatInfo.time)});
            // The update can miss even though the lookup found a row. Example: userID is "" and
            // the found row belongs to user "u1". The lookup ignored the user, but the update
            // requires userID = "", so rows is 0 and a new row is inserted.
            if (rows == 0) {
                db.insert("bodyFat",null,values);
            }
        }
        close();
    }

    /**
     * Returns the first row, by ascending date, whose time equals the given value exactly and that
     * matches the non-empty user and MAC filters. Returns null when nothing matches.
     */
    private JWBodyFatInfo queryData(String userID, String deviceMac, long time) {
        String timeColumn = BodyFatHelper.Properties.time.columnName;
        String userIDColumn = BodyFatHelper.Properties.userID.columnName;
        String macColumn = BodyFatHelper.Properties.mac.columnName;
        String dateColumn= BodyFatHelper.Properties.date.columnName;

        StringBuilder builder = new StringBuilder();
        List<String> args = new ArrayList<>();
        // The time is written into the SQL as a number. Only user and MAC are bound, so args holds
        // 0 to 2 entries in the order their placeholders appear.
        String timeCondition = timeColumn + " = " + time;
        String userIDSql = "";
        if (!TextUtils.isEmpty(userID)) {
            userIDSql = " " + userIDColumn + " = ? ";
            args.add(userID);
        }
        String macCondition = "";
        if (!TextUtils.isEmpty(deviceMac)) {
            macCondition = " " + macColumn + " = ? ";
            args.add(deviceMac);
        }
        builder.append(" where (").append(timeCondition);
        if (!TextUtils.isEmpty(userIDSql)) {
            builder.append(" and ").append(userIDSql);
        }
        if (!TextUtils.isEmpty(macCondition)) {
            builder.append(" and ").append(macCondition);
        }
        builder.append(")");
        builder.append(" ORDER BY " + dateColumn + " ASC ");
        db = BodyFatDaoManager.getInstance(helper).getReadableDatabase();
        String sql = "select * from bodyFat" + builder.toString();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        JWBodyFatInfo info = null;
        // Runs at most once: moveToFirst positions on the first row and break leaves right away,
        // so this works as an if.
        while (cursor.moveToFirst()) {
            info = new JWBodyFatInfo();
            getValue(cursor, info);
            break;
        }
        cursor.close();
        close();
        return info;
    }

    /**
     * Among rows with time in the inclusive range [time, time + duration] and matching the
     * non-empty filters, returns the one with the largest time, or null.
     */
    public JWBodyFatInfo queryRecentData(String userID, String deviceMac, long time, long duration) {
        String timeColumn = BodyFatHelper.Properties.time.columnName;
        String userIDColumn = BodyFatHelper.Properties.userID.columnName;
        String macColumn = BodyFatHelper.Properties.mac.columnName;
        String dateColumn= BodyFatHelper.Properties.date.columnName;

        StringBuilder builder = new StringBuilder();
        List<String> args = new ArrayList<>();
        // Both ends are included. Example: time 1000 and duration 500 match stored times 1000
        // through 1500.
        String timeCondition = timeColumn + " >= " + time + " and " + timeColumn + " <= " + (time + duration);
        String userIDSql = "";
        if (!TextUtils.isEmpty(userID)) {
            userIDSql = " " + userIDColumn + " = ? ";
            args.add(userID);
        }
        String macCondition = "";
        if (!TextUtils.isEmpty(deviceMac)) {
            macCondition = " " + macColumn + " = ? ";
            args.add(deviceMac);
        }
        builder.append(" where (").append(timeCondition);
        if (!TextUtils.isEmpty(userIDSql)) {
            builder.append(" and ").append(userIDSql);
        }
        if (!TextUtils.isEmpty(macCondition)) {
            builder.append(" and ").append(macCondition);
        }
        builder.append(")");
        builder.append(" ORDER BY " + dateColumn + " ASC ");
        db = BodyFatDaoManager.getInstance(helper).getReadableDatabase();
        String sql = "select * from bodyFat" + builder.toString();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        JWBodyFatInfo info = null;
        while (cursor.moveToNext()) {
            JWBodyFatInfo row = new JWBodyFatInfo();
            getValue(cursor, row);
            if (info == null) {
                info = row;
            } else {
                // The comparison is strict, so on equal times the first row read stays. Rows come
                // in ascending date order: for times 100, 250, 250 the first 250 row is kept.
                if (row.time > info.time) info = row;
            }
        }
        cursor.close();
        close();
        return info;
    }

    /**
     * Returns every matching row in ascending date order. The list is empty, not null, when
     * nothing matches.
     */
    public List<JWBodyFatInfo> queryDataList(String userID, String deviceMac, long time, long duration) {
        String timeColumn = BodyFatHelper.Properties.time.columnName;
        String userIDColumn = BodyFatHelper.Properties.userID.columnName;
        String macColumn = BodyFatHelper.Properties.mac.columnName;
        String dateColumn= BodyFatHelper.Properties.date.columnName;

        StringBuilder builder = new StringBuilder();
        List<String> args = new ArrayList<>();
        String timeCondition;
        // A time of 0 means no lower bound. Every row whose time is at most the current epoch
        // milliseconds is included and duration is ignored.
        if (time == 0) {
            timeCondition = timeColumn + " <= " + System.currentTimeMillis();
        } else {
            // Otherwise the same inclusive window as queryRecentData: from time to time +
            // duration.
            timeCondition = timeColumn + " >= " + time + " and " + timeColumn + " <= " + (time + duration);
        }
        String userIDSql = "";
        if (!TextUtils.isEmpty(userID)) {
            userIDSql = " " + userIDColumn + " = ? ";
            args.add(userID);
        }
        String macCondition = "";
        if (!TextUtils.isEmpty(deviceMac)) {
            macCondition = " " + macColumn + " = ? ";
            args.add(deviceMac);
        }
        builder.append(" where (").append(timeCondition);
        if (!TextUtils.isEmpty(userIDSql)) {
            builder.append(" and ").append(userIDSql);
        }
        if (!TextUtils.isEmpty(macCondition)) {
            builder.append(" and ").append(macCondition);
        }
        builder.append(")");
        builder.append(" ORDER BY " + dateColumn + " ASC ");
        db = BodyFatDaoManager.getInstance(helper).getReadableDatabase();
        String sql = "select * from bodyFat" + builder.toString();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        List<JWBodyFatInfo> infoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            JWBodyFatInfo info = new JWBodyFatInfo();
            getValue(cursor, info);
            infoList.add(info);
        }
        cursor.close();
        close();
        return infoList;
    }

    /**
     * Deletes the rows of one device whose time lies in the inclusive range [time, time1]. The
     * user is not considered, so readings of every user on that MAC are removed.
     */
    public void deleteBetweenDate(String deviceMac, long time, long time1) {
        if (helper == null) return;
        db = BodyFatDaoManager.getInstance(helper).getWritableDatabase();
        // If the manager gives no handle, the method returns without deleting and without calling
        // close().
        if (db == null) return;
        String col = BodyFatHelper.Properties.time.columnName;
        String mac = BodyFatHelper.Properties.mac.columnName;
        // Unlike the queries, the MAC filter is always applied. An empty deviceMac therefore
        // matches only rows that were saved with an empty MAC.
        db.delete("bodyFat",
                mac + " = ? and " + "(" + col + " >= ?" + " and " + col + " <= ?)",
                new String[]{deviceMac,time + "", time1 + ""});
        close();
    }

    /**
     * Copies the current cursor row into info. A SQL NULL in user or MAC becomes a Java null. Each
     * measured value is read as integer tenths and divided by 10, and the level and max-level
     * columns are copied unchanged.
     */
    private void getValue(Cursor cursor, JWBodyFatInfo info) {
        // Time is read as a long. An int read would not hold millisecond-sized values.
        info.time = cursor.getLong(cursor.getColumnIndex(BodyFatHelper.Properties.time.columnName));

        info.userID = cursor.isNull(cursor.getColumnIndex(BodyFatHelper.Properties.userID.columnName))
                ? null : cursor.getString(cursor.getColumnIndex(BodyFatHelper.Properties.userID.columnName));
        info.deviceMac = cursor.isNull(cursor.getColumnIndex(BodyFatHelper.Properties.mac.columnName))
                ? null : cursor.getString(cursor.getColumnIndex(BodyFatHelper.Properties.mac.columnName));
        int weight = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.weight.columnName));
        int weightLevel = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.weightLevel.columnName));
        int weightMaxLevel = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.weightMaxLevel.columnName));
        int bmi = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.bmi.columnName));
        int bmiLevel = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.bmiLevel.columnName));
        int bmiMaxLevel = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.bmiMaxLevel.columnName));
        int bmr = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.bmr.columnName));
        int bmrLevel = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.bmrLevel.columnName));
        int bmrMaxLevel = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.bmrMaxLevel.columnName));
        int bodyFat = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.bodyFat.columnName));
        int bodyFatLevel = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.bodyFatLevel.columnName));
        int bodyFatMaxLevel = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.bodyFatMaxLevel.columnName));
        int bodyWater = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.bodyWater.columnName));
        int bodyWaterLevel = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.bodyWaterLevel.columnName));
        int bodyWaterMaxLevel = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.bodyWaterMaxLevel.columnName));
        int protein = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.protein.columnName));
        int proteinLevel = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.proteinLevel.columnName));
        int proteinMaxLevel = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.proteinMaxLevel.columnName));
        int boneMass = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.boneMass.columnName));
        int boneMassLevel = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.boneMassLevel.columnName));
        int boneMassMaxLevel = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.boneMassMaxLevel.columnName));
        int muscle = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.muscle.columnName));
        int muscleLevel = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.muscleLevel.columnName));
        int muscleMaxLevel = cursor.getInt(cursor.getColumnIndex(BodyFatHelper.Properties.muscleMaxLevel.columnName));

        // Undoes the scaling done by setValue. Example: a stored 653 becomes 65.3f, which is then
        // passed with 1 to JWUtils.parserRound.
        info.weight = JWUtils.parserRound(1, weight/10.0f);
        info.weightLevel = weightLevel;
        info.weightMaxLevel = weightMaxLevel;
        info.bmi = JWUtils.parserRound(1, bmi/10.0f);
        info.bmiLevel = bmiLevel;
        info.bmiMaxLevel = bmiMaxLevel;
        info.bmr = JWUtils.parserRound(1, bmr/10.0f);
        info.bmrLevel = bmrLevel;
        info.bmrMaxLevel = bmrMaxLevel;
        info.bodyFat = JWUtils.parserRound(1, bodyFat/10.0f);
        info.bodyFatLevel = bodyFatLevel;
        info.bodyFatMaxLevel = bodyFatMaxLevel;
        info.bodyWater = JWUtils.parserRound(1, bodyWater/10.0f);
        info.bodyWaterLevel = bodyWaterLevel;
        info.bodyWaterMaxLevel = bodyWaterMaxLevel;
        info.protein = JWUtils.parserRound(1, protein/10.0f);
        info.proteinLevel = proteinLevel;
        info.proteinMaxLevel = proteinMaxLevel;
        info.boneMass = JWUtils.parserRound(1, boneMass/10.0f);
        info.boneMassLevel = boneMassLevel;
        info.boneMassMaxLevel = boneMassMaxLevel;
        info.muscle = JWUtils.parserRound(1, muscle/10.0f);
        info.muscleLevel = muscleLevel;
        info.muscleMaxLevel = muscleMaxLevel;
    }

    /**
     * Fills values for every column, including time, user and MAC, so the same object works for
     * both the insert and the update in saveData.
     */
    private void setValue(JWBodyFatInfo fatInfo, ContentValues values) {
        values.put(BodyFatHelper.Properties.time.columnName, fatInfo.time);
        values.put(BodyFatHelper.Properties.userID.columnName
                , TextUtils.isEmpty(fatInfo.userID) ? "" : fatInfo.userID);
        values.put(BodyFatHelper.Properties.mac.columnName
                , TextUtils.isEmpty(fatInfo.deviceMac) ? "" : fatInfo.deviceMac);
        // The date column is derived from time through DateUtil.toTime2. The queries use it only
        // for sorting.
        values.put(BodyFatHelper.Properties.date.columnName, DateUtil.toTime2(fatInfo.time));
        // Stored as tenths. The int cast truncates toward zero, so 72.46 gives 724.6, which
        // becomes 724; any digit past the first decimal is lost, not rounded.
        values.put(BodyFatHelper.Properties.weight.columnName, (int)(fatInfo.weight*10));
        values.put(BodyFatHelper.Properties.weightLevel.columnName, fatInfo.weightLevel);
        values.put(BodyFatHelper.Properties.weightMaxLevel.columnName, fatInfo.weightMaxLevel);
        values.put(BodyFatHelper.Properties.bmi.columnName, (int)(fatInfo.bmi*10));
        values.put(BodyFatHelper.Properties.bmiLevel.columnName, fatInfo.bmiLevel);
        values.put(BodyFatHelper.Properties.bmiMaxLevel.columnName, fatInfo.bmiMaxLevel);
        values.put(BodyFatHelper.Properties.bmr.columnName, (int)(fatInfo.bmr*10));
        values.put(BodyFatHelper.Properties.bmrLevel.columnName, fatInfo.bmrLevel);
        values.put(BodyFatHelper.Properties.bmrMaxLevel.columnName, fatInfo.bmrMaxLevel);
        values.put(BodyFatHelper.Properties.bodyFat.columnName, (int)(fatInfo.bodyFat*10));
        values.put(BodyFatHelper.Properties.bodyFatLevel.columnName, fatInfo.bodyFatLevel);
        values.put(BodyFatHelper.Properties.bodyFatMaxLevel.columnName, fatInfo.bodyFatMaxLevel);
        values.put(BodyFatHelper.Properties.bodyWater.columnName, (int)(fatInfo.bodyWater*10));
        values.put(BodyFatHelper.Properties.bodyWaterLevel.columnName, fatInfo.bodyWaterLevel);
        values.put(BodyFatHelper.Properties.bodyWaterMaxLevel.columnName, fatInfo.bodyWaterMaxLevel);
        values.put(BodyFatHelper.Properties.protein.columnName, (int)(fatInfo.protein*10));
        values.put(BodyFatHelper.Properties.proteinLevel.columnName, fatInfo.proteinLevel);
        values.put(BodyFatHelper.Properties.proteinMaxLevel.columnName, fatInfo.proteinMaxLevel);
        values.put(BodyFatHelper.Properties.boneMass.columnName, (int)(fatInfo.boneMass*10));
        values.put(BodyFatHelper.Properties.boneMassLevel.columnName, fatInfo.boneMassLevel);
        values.put(BodyFatHelper.Properties.boneMassMaxLevel.columnName, fatInfo.boneMassMaxLevel);
        // Same tenths encoding as the other readings. getValue divides by 10 again, so the scale
        // factors in the two methods must stay equal.
        values.put(BodyFatHelper.Properties.muscle.columnName, (int)(fatInfo.muscle*10));
        values.put(BodyFatHelper.Properties.muscleLevel.columnName, fatInfo.muscleLevel);
        values.put(BodyFatHelper.Properties.muscleMaxLevel.columnName, fatInfo.muscleMaxLevel);
    }
}
