/*
 * Stores uric acid measurement cycles in the SQLite table "uricAcid". It converts each
 * JWUricAcidInfo to a UricAcidInfo and then to a row through setValue, and turns query rows back
 * the other way. Rows are keyed by userID, mac and cycleStartTime, with a null or empty userID or
 * mac stored as "". Each public method and queryData takes a database from the UricAcidDaoManager
 * instance for this helper and calls close() after its work. Rows whose valueTime is -1, the value
 * endAllData writes, are left out of both public queries.
 */
package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.eltavel.fitup.health.db.UricAcidHelper;
import com.renrilin.ukprotocollibary.util.DateUtil;
import com.renrilin.ukprotocollibary.v2.db.entity.UricAcidInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidInfo;

import java.util.ArrayList;
import java.util.List;

public class UricAcidDao {

    private UricAcidHelper helper;
    /**
     * Holds whichever database the latest call obtained; every method reassigns it before use, so
     * it carries nothing from one call to the next.
     */
    private SQLiteDatabase db;
    private final Context context;

    public UricAcidDao(Context context) {
        // Keeps the application context rather than the caller's, so the helper built from it is
        // tied to the application's lifetime.
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        // Opens "uricAcid.db" at schema version 1 with no custom cursor factory.
        helper = new UricAcidHelper(context, "uricAcid.db", null, 1);
    }

    /**
     * Hands the release to the manager that supplied the database; each public method and
     * queryData calls this once its work is done.
     */
    private void close() {
        UricAcidDaoManager.getInstance(helper).closeDatabase();
    }

    /**
     * 结束所有缓存中的数据
     */
    public void endAllData(String mac) {
        // Marks every row for this mac whose valueTime is 0 as ended, whatever its userID. For
        // example, a row with mac "A" and valueTime 0 gets valueTime -1, cycleEndTime set to this
        // call's time and evaluationResult 1.
        long time = System.currentTimeMillis();
        String valueTime = UricAcidHelper.Properties.valueTime.columnName;
        String macStr = UricAcidHelper.Properties.mac.columnName;
        db = UricAcidDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Setting valueTime to -1 hides the row from queryRecentData and queryValidDataList, which
        // both filter out -1.
        cv.put(UricAcidHelper.Properties.valueTime.columnName, -1);
        cv.put(UricAcidHelper.Properties.cycleEndTime.columnName, time);
        cv.put(UricAcidHelper.Properties.evaluationResult.columnName, 1);
        String where = macStr + " = ? and " + valueTime + " = ?";
        db.update("uricAcid", cv, where, new String[]{mac, String.valueOf(0)});
        close();
    }

    /**
     * Overwrites the row with the same stored userID, mac and cycleStartTime; if no row matches,
     * the update changes nothing and no row is added.
     */
    public void updateData(JWUricAcidInfo info) {
        if (info == null) {
            return;
        }
        String cycleStartTime = UricAcidHelper.Properties.cycleStartTime.columnName;
        String userId = UricAcidHelper.Properties.userID.columnName;
        String macStr = UricAcidHelper.Properties.mac.columnName;

        db = UricAcidDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The values go through UricAcidInfo and setValue, so the row written here has the same
        // shape as one written by saveData.
        UricAcidInfo uricAcidInfo = new UricAcidInfo(info);
        //将数据添加到contentvalues
        setValue(uricAcidInfo, cv);
        //执行更新操作
        String where = userId + " = ? and " + macStr + " = ? and " + cycleStartTime + " = ?";
        // The key arguments are the strings setValue stores, "" in place of a null or empty
        // userID or mac.
        db.update("uricAcid", cv, where, new String[]{cv.getAsString(userId), cv.getAsString(macStr), String.valueOf(info.cycleStartTime)});
        close();
    }

    /**
     * Inserts without checking for an existing row with the same key; saveDataList is the method
     * that looks up the cache before writing.
     */
    public void saveData(JWUricAcidInfo info) {
        if (info == null) {
            return;
        }
        db = UricAcidDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues cv = new ContentValues();
        UricAcidInfo uricAcidInfo = new UricAcidInfo(info);
        //将数据添加到contentvalues
        setValue(uricAcidInfo, cv);
        db.insert("uricAcid", null, cv);
        close();
    }

    public void saveDataList(List<JWUricAcidInfo> uricAcidInfoList) {
        if (uricAcidInfoList == null || uricAcidInfoList.isEmpty()) {
            return;
        }
        db = UricAcidDaoManager.getInstance(helper).getWritableDatabase();
        // All inserts and updates for the list commit together. If an exception escapes before
        // setTransactionSuccessful, the finally block still ends the transaction and it is rolled
        // back.
        db.beginTransaction();
        try {
        String cycleStartTime = UricAcidHelper.Properties.cycleStartTime.columnName;
        String userId = UricAcidHelper.Properties.userID.columnName;
        String macStr = UricAcidHelper.Properties.mac.columnName;

        for (JWUricAcidInfo info : uricAcidInfoList) {
            ContentValues cv = new ContentValues();
            UricAcidInfo uricAcidInfo = new UricAcidInfo(info);
            //将数据添加到contentvalues
            setValue(uricAcidInfo, cv);

            // Rows are matched on the exact cycleStartTime together with the stored userID and
            // mac, so an empty userID or deviceMac only matches rows stored with an empty value.
            JWUricAcidInfo cacheData = queryData(cv.getAsString(userId), cv.getAsString(macStr), info.cycleStartTime);
            // No stored row for this key, so the record is new and is inserted.
            if (cacheData == null) {
                //缓存不存在,执行新增操作
                db.insert("uricAcid", null, cv);
            } else {
                // Both status lists are reduced to ints by UricAcidInfo.convertDayStatusList and
                // compared as ints.
                int currdayStatusList = UricAcidInfo.convertDayStatusList(info.dayStatusList);
                int ddayStatusList = UricAcidInfo.convertDayStatusList(cacheData.dayStatusList);
                // The update runs when the incoming value is greater than or equal to the cached
                // one. With incoming 5 and cached 5 the row is overwritten; with incoming 3 and
                // cached 5 the cached row stays.
                if (currdayStatusList >= ddayStatusList) {
                    //执行更新操作
                    String where = userId + " = ? and " + macStr + " = ? and " + cycleStartTime + " = ?";
                    db.update("uricAcid", cv, where, new String[]{cv.getAsString(userId), cv.getAsString(macStr), String.valueOf(info.cycleStartTime)});
                }
            }
        }
        db.setTransactionSuccessful();
        } finally {
        db.endTransaction();
        close();
        }
    }

    /**
     * Returns the stored cycle with the largest cycleStartTime among rows whose cycleEndTime is at
     * least beginTime and whose valueTime is not -1. It returns null when no row qualifies.
     */
    public JWUricAcidInfo queryRecentData(String userId, String mac, long beginTime) {
        String cycleEndTime = UricAcidHelper.Properties.cycleEndTime.columnName;
        String valueTime = UricAcidHelper.Properties.valueTime.columnName;
        String userIdStr = UricAcidHelper.Properties.userID.columnName;
        String macStr = UricAcidHelper.Properties.mac.columnName;
        String date = UricAcidHelper.Properties.date.columnName;
        StringBuilder sb = new StringBuilder();
        // beginTime is a long, so it is written into the SQL as a number literal rather than bound
        // as an argument.
        String timeString = cycleEndTime + " >= " + beginTime;
        String valueString = valueTime + " != -1";
        String whereUserId = "";
        String whereMac = "";
        List<String> args = new ArrayList<>();
        // The userID and mac filters are added only when the argument is non-empty. For example,
        // userId "u" with an empty mac yields "... and userID = ?" with args ["u"], matching every
        // mac for that user.
        if (!TextUtils.isEmpty(userId)) {
            whereUserId=" " + userIdStr + " = ? ";
        }

        if (!TextUtils.isEmpty(mac)) {
            whereMac=" " + macStr + " = ? ";
        }
        sb.append(" where (");
        sb.append(timeString);
        sb.append(" and ");
        sb.append(valueString);

        if (!TextUtils.isEmpty(whereUserId)) {
            sb.append(" and ");
            sb.append(whereUserId);
            // Arguments are added in the same order their placeholders are appended, which keeps
            // each ? paired with the right value.
            args.add(userId);
        }

        if (!TextUtils.isEmpty(whereMac)) {
            sb.append(" and ");
            sb.append(whereMac);
            args.add(mac);
        }
        sb.append(")");
        sb.append(" ORDER BY " + date + " ASC ");
        db = UricAcidDaoManager.getInstance(helper).getReadableDatabase();
        String sql = "select * from uricAcid" + sb.toString();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        UricAcidInfo recentInfo=null;
        while (cursor.moveToNext()) {
            UricAcidInfo uricAcidInfo = new UricAcidInfo();
            uricAcidInfo.cycleStartTime=cursor.getLong(cursor.getColumnIndex(UricAcidHelper.Properties.cycleStartTime.columnName));
            // A SQL NULL becomes null, while rows written through setValue hold "" instead.
            uricAcidInfo.userID=cursor.isNull(cursor.getColumnIndex(UricAcidHelper.Properties.userID.columnName)) ? null : cursor.getString(cursor
                    .getColumnIndex(UricAcidHelper.Properties.userID.columnName));
            uricAcidInfo.deviceMac=cursor.isNull(cursor.getColumnIndex(UricAcidHelper.Properties.mac.columnName)) ? null : cursor.getString(cursor
                    .getColumnIndex(UricAcidHelper.Properties.mac.columnName));
            uricAcidInfo.valueTime=cursor.getLong(cursor.getColumnIndex(UricAcidHelper.Properties.valueTime.columnName));
            uricAcidInfo.cycleEndTime=cursor.getLong(cursor.getColumnIndex(UricAcidHelper.Properties.cycleEndTime.columnName));
            uricAcidInfo.evaluationResult=cursor.getInt(cursor.getColumnIndex(UricAcidHelper.Properties.evaluationResult.columnName));
            uricAcidInfo.dayStatusList=cursor.getInt(cursor.getColumnIndex(UricAcidHelper.Properties.dayStatusList.columnName));
            // Rows arrive in date order, and the strict comparison keeps the first of several rows
            // that share the largest cycleStartTime.
            if (recentInfo==null||uricAcidInfo.cycleStartTime>recentInfo.cycleStartTime) {
                recentInfo=uricAcidInfo;
            }
        }
        //关闭游标
        cursor.close();
        //关闭Helper
        close();
        // Converts back to the protocol type only when a row was found.
        return recentInfo!=null?recentInfo.convertToJWUricAcidInfo():null;
    }

    /**
     * Returns the rows whose valueTime lies in [start, end] inclusive, is not -1 and has an
     * evaluationResult of at least 2, in date order. The result is an empty list, never null, when
     * nothing matches.
     */
    public List<JWUricAcidInfo> queryValidDataList(String userId, String mac, long start, long end) {
        String valueTime = UricAcidHelper.Properties.valueTime.columnName;
        String evaluationResult = UricAcidHelper.Properties.evaluationResult.columnName;
        String userIdStr = UricAcidHelper.Properties.userID.columnName;
        String macStr = UricAcidHelper.Properties.mac.columnName;
        String date = UricAcidHelper.Properties.date.columnName;
        StringBuilder sb = new StringBuilder();
        // With start 100 and end 200, a row with valueTime 150 and evaluationResult 2 is returned.
        // The same row with evaluationResult 1, as endAllData writes, is not.
        String timeString = valueTime + " >= " + start + " and " + valueTime + " <= " + end + " and " + valueTime + " != -1";
        String whereUserId = "";
        String whereMac = "";
        List<String> args = new ArrayList<>();
        // As in queryRecentData, an empty userId or mac drops that filter rather than matching "".
        if (!TextUtils.isEmpty(userId)) {
            whereUserId=" " + userIdStr + " = ? ";
        }

        if (!TextUtils.isEmpty(mac)) {
            whereMac=" " + macStr + " = ? ";
        }
        sb.append(" where (");
        sb.append(timeString);
        sb.append(" and ");
        sb.append(evaluationResult);
        sb.append(" >= ");
        sb.append(2);

        if (!TextUtils.isEmpty(whereUserId)) {
            sb.append(" and ");
            sb.append(whereUserId);
            args.add(userId);
        }

        if (!TextUtils.isEmpty(whereMac)) {
            sb.append(" and ");
            sb.append(whereMac);
            args.add(mac);
        }
        sb.append(")");
        sb.append(" ORDER BY " + date + " ASC ");

        db = UricAcidDaoManager.getInstance(helper).getReadableDatabase();
        String sql = "select * from uricAcid" + sb.toString();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        List<JWUricAcidInfo> uricAcidInfoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            UricAcidInfo uricAcidInfo = new UricAcidInfo();
            uricAcidInfo.cycleStartTime=cursor.getLong(cursor.getColumnIndex(UricAcidHelper.Properties.cycleStartTime.columnName));
            uricAcidInfo.userID=cursor.isNull(cursor.getColumnIndex(UricAcidHelper.Properties.userID.columnName)) ? null : cursor.getString(cursor
                    .getColumnIndex(UricAcidHelper.Properties.userID.columnName));
            uricAcidInfo.deviceMac=cursor.isNull(cursor.getColumnIndex(UricAcidHelper.Properties.mac.columnName)) ? null : cursor.getString(cursor
                    .getColumnIndex(UricAcidHelper.Properties.mac.columnName));
            uricAcidInfo.valueTime=cursor.getLong(cursor.getColumnIndex(UricAcidHelper.Properties.valueTime.columnName));
            uricAcidInfo.cycleEndTime=cursor.getLong(cursor.getColumnIndex(UricAcidHelper.Properties.cycleEndTime.columnName));
            uricAcidInfo.evaluationResult=cursor.getInt(cursor.getColumnIndex(UricAcidHelper.Properties.evaluationResult.columnName));
            uricAcidInfo.dayStatusList=cursor.getInt(cursor.getColumnIndex(UricAcidHelper.Properties.dayStatusList.columnName));
            uricAcidInfoList.add(uricAcidInfo.convertToJWUricAcidInfo());
        }
        //关闭游标
        cursor.close();
        //关闭Helper
        close();
        return uricAcidInfoList;
    }

    /**
     * Looks up the row with exactly this cycleStartTime, userID and mac, binding both strings even
     * when they are "". Unlike the public queries, empty values are matched literally here.
     */
    private JWUricAcidInfo queryData(String userId, String mac, long start) {
        String cycleStartTime = UricAcidHelper.Properties.cycleStartTime.columnName;
        String userIdStr = UricAcidHelper.Properties.userID.columnName;
        String macStr = UricAcidHelper.Properties.mac.columnName;
        String date = UricAcidHelper.Properties.date.columnName;
        StringBuilder sb = new StringBuilder();
        String timeString = cycleStartTime + " = " + start;
        String whereUserId = " " + userIdStr + " = ? ";
        String whereMac = " " + macStr + " = ? ";
        List<String> args = new ArrayList<>();
        sb.append(" where (");
        sb.append(timeString);
        sb.append(" and ");
        sb.append(whereUserId);
        // userID is bound before mac, the same order as the placeholders appended above.
        args.add(userId);
        sb.append(" and ");
        sb.append(whereMac);
        args.add(mac);
        sb.append(")");
        sb.append(" ORDER BY " + date + " ASC ");
        db = UricAcidDaoManager.getInstance(helper).getReadableDatabase();
        String sql = "select * from uricAcid" + sb.toString();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        UricAcidInfo recentInfo=null;
        while (cursor.moveToNext()) {
            UricAcidInfo uricAcidInfo = new UricAcidInfo();
            uricAcidInfo.cycleStartTime=cursor.getLong(cursor.getColumnIndex(UricAcidHelper.Properties.cycleStartTime.columnName));
            uricAcidInfo.userID=cursor.isNull(cursor.getColumnIndex(UricAcidHelper.Properties.userID.columnName)) ? null : cursor.getString(cursor
                    .getColumnIndex(UricAcidHelper.Properties.userID.columnName));
            uricAcidInfo.deviceMac=cursor.isNull(cursor.getColumnIndex(UricAcidHelper.Properties.mac.columnName)) ? null : cursor.getString(cursor
                    .getColumnIndex(UricAcidHelper.Properties.mac.columnName));
            uricAcidInfo.valueTime=cursor.getLong(cursor.getColumnIndex(UricAcidHelper.Properties.valueTime.columnName));
            uricAcidInfo.cycleEndTime=cursor.getLong(cursor.getColumnIndex(UricAcidHelper.Properties.cycleEndTime.columnName));
            uricAcidInfo.evaluationResult=cursor.getInt(cursor.getColumnIndex(UricAcidHelper.Properties.evaluationResult.columnName));
            uricAcidInfo.dayStatusList=cursor.getInt(cursor.getColumnIndex(UricAcidHelper.Properties.dayStatusList.columnName));
            // Every matching row has the same cycleStartTime, so the strict comparison keeps the
            // first row in date order.
            if (recentInfo==null||uricAcidInfo.cycleStartTime>recentInfo.cycleStartTime) {
                recentInfo=uricAcidInfo;
            }
        }
        //关闭游标
        cursor.close();
        //关闭Helper
        close();
        return recentInfo!=null?recentInfo.convertToJWUricAcidInfo():null;
    }

    /**
     * Fills cv with every column, so an update through these values overwrites all fields,
     * including the key columns with identical values.
     */
    private void setValue(UricAcidInfo data, ContentValues cv) {
        cv.put(UricAcidHelper.Properties.cycleStartTime.columnName, data.cycleStartTime);
        // Storing "" instead of null lets the key lookups in updateData and saveDataList bind a
        // non-null string and compare with "=".
        cv.put(UricAcidHelper.Properties.userID.columnName, TextUtils.isEmpty(data.userID) ? "" : data.userID);
        cv.put(UricAcidHelper.Properties.mac.columnName, TextUtils.isEmpty(data.deviceMac) ? "" : data.deviceMac);
        // The date column is derived from cycleStartTime by DateUtil.toTime2, and all three
        // queries sort on it.
        cv.put(UricAcidHelper.Properties.date.columnName, DateUtil.toTime2(data.cycleStartTime));
        cv.put(UricAcidHelper.Properties.valueTime.columnName, data.valueTime);

        cv.put(UricAcidHelper.Properties.cycleEndTime.columnName, data.cycleEndTime);
        cv.put(UricAcidHelper.Properties.evaluationResult.columnName, data.evaluationResult);
        cv.put(UricAcidHelper.Properties.dayStatusList.columnName, data.dayStatusList);
    }
}
