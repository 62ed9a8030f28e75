/*
 * Stores blood sugar cycle records in one SQLite table, keyed in practice by userID, mac and
 * cycleStartTime, for the device protocol cycle objects the rest of the app uses. Writes turn each
 * JWBloodSugarCycleInfo into a BloodSugarCycleInfo and then into ContentValues through setValue,
 * and reads rebuild a BloodSugarCycleInfo from each cursor row and convert it back. Each public
 * method fetches a database from BloodSugarCycleDaoManager, reassigns the shared db field to it
 * and finishes with close(). A valueTime of -1 marks a cycle that endAllData has ended, and both
 * public queries leave those rows out.
 */
package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.eltavel.fitup.health.db.BloodSugarCycleHelper;
import com.renrilin.ukprotocollibary.util.DateUtil;
import com.renrilin.ukprotocollibary.v2.db.entity.BloodSugarCycleInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodSugarCycleInfo;

import java.util.ArrayList;
import java.util.List;

public class BloodSugarCycleDao {

    /**
     * Reassigned by every public method and by queryData, so it only holds the database of the
     * call in progress and has no meaning between calls.
     */
    private SQLiteDatabase db;
    private final Context context;

    private BloodSugarCycleHelper helper;

    public BloodSugarCycleDao(Context context) {
        // Keeps the application context rather than the caller's, so the helper built from it is
        // not bound to whatever component created the DAO.
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        String dbName = "bloodSugarCycle.db";
        // Schema version 1 of the helper; bloodSugarCycle.db is the file that every method here
        // reads and writes through the manager.
        helper = new BloodSugarCycleHelper(context, dbName, null, 1);
    }

    private void close() {
        // Goes through the same manager, fetched with this helper, that each method used to open
        // the database, so every open in this class is paired with this call.
        BloodSugarCycleDaoManager.getInstance(helper).closeDatabase();
    }

    /**
     * 将该设备valueTime为0的活动周期终止，并将valueTime置为-1
     */
    public void endAllData(String mac) {
        long cycleEndTime = System.currentTimeMillis();
        String valueTime = BloodSugarCycleHelper.Properties.valueTime.columnName;
        String macColumn = BloodSugarCycleHelper.Properties.mac.columnName;
        // The update touches every row for this mac whatever its userID. For example, two users'
        // active cycles on one device both get valueTime -1 and the same cycleEndTime, which is
        // read once at entry.
        db = BloodSugarCycleDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(BloodSugarCycleHelper.Properties.valueTime.columnName, -1);
        cv.put(BloodSugarCycleHelper.Properties.cycleEndTime.columnName, cycleEndTime);
        String whereClause = macColumn + " = ? and " + valueTime + " = ?";
        // The 0 is bound as the string "0"; SQLite compares it against the numeric valueTime
        // column.
        db.update("bloodSugarCycle", cv, whereClause, new String[]{mac, String.valueOf(0)});
        close();
    }

    /**
     * Overwrites every column of the row whose userID, mac and cycleStartTime match the given
     * info; if no row matches, nothing is written and no insert takes place.
     */
    public void updateData(JWBloodSugarCycleInfo info) {
        if (info == null) {
            return;
        }
        String cycleStartTime = BloodSugarCycleHelper.Properties.cycleStartTime.columnName;
        String userID = BloodSugarCycleHelper.Properties.userID.columnName;
        String mac = BloodSugarCycleHelper.Properties.mac.columnName;
        db = BloodSugarCycleDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues cv = new ContentValues();
        setValue(new BloodSugarCycleInfo(info), cv);
        String whereClause = userID + " = ? and " + mac + " = ? and " + cycleStartTime + " = ?";
        // An empty or null userID or mac is bound as "", the same value setValue writes, so a row
        // saved without a user or device can still be found here.
        db.update("bloodSugarCycle", cv, whereClause, new String[]{TextUtils.isEmpty(info.userID) ? "" : info.userID, TextUtils.isEmpty(info.deviceMac) ? "" : info.deviceMac, String.valueOf(info.cycleStartTime)});
        close();
    }

    /**
     * Inserts with no check for an existing row, so calling it twice with the same key leaves two
     * rows; saveDataList is the variant that checks first.
     */
    public void saveData(JWBloodSugarCycleInfo info) {
        if (info == null) {
            return;
        }
        db = BloodSugarCycleDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues cv = new ContentValues();
        setValue(new BloodSugarCycleInfo(info), cv);
        db.insert("bloodSugarCycle", null, cv);
        close();
    }

    /**
     * Merges a list of cycles into the table inside one transaction, inserting new keys and
     * replacing stored ones only when the new record carries at least as many day statuses.
     */
    public void saveDataList(List<JWBloodSugarCycleInfo> infoList) {
        if (infoList == null || infoList.isEmpty()) {
            return;
        }
        db = BloodSugarCycleDaoManager.getInstance(helper).getWritableDatabase();
        db.beginTransaction();
        try {

        String cycleStartTime = BloodSugarCycleHelper.Properties.cycleStartTime.columnName;
        String userID = BloodSugarCycleHelper.Properties.userID.columnName;
        String mac = BloodSugarCycleHelper.Properties.mac.columnName;

        for (JWBloodSugarCycleInfo info : infoList) {
            ContentValues cv = new ContentValues();
            // The ContentValues are built before the lookup so the same values serve either the
            // insert or the update branch.
            setValue(new BloodSugarCycleInfo(info), cv);

            // This looks up an existing row for the same key before choosing between insert and
            // update. An empty userID or mac is matched as the "" that setValue stores.
            JWBloodSugarCycleInfo stored = queryData(info.userID, info.deviceMac, info.cycleStartTime);
            if (stored == null) {
                db.insert("bloodSugarCycle", null, cv);
            } else {
                // 只有新数据的天状态数不少于已存数据时才覆盖
                int dayStatusListCount = BloodSugarCycleInfo.convertDayStatusList(info.dayStatusList);
                int dayStatusListCount_stored = BloodSugarCycleInfo.convertDayStatusList(stored.dayStatusList);
                // Ties overwrite. With a stored count of 3, a new count of 3 or 5 replaces the row
                // and a new count of 2 is dropped, keeping the richer stored record.
                if (dayStatusListCount >= dayStatusListCount_stored) {
                    String whereClause = userID + " = ? and " + mac + " = ? and " + cycleStartTime + " = ?";
                    db.update("bloodSugarCycle", cv, whereClause, new String[]{TextUtils.isEmpty(info.userID) ? "" : info.userID, TextUtils.isEmpty(info.deviceMac) ? "" : info.deviceMac, String.valueOf(info.cycleStartTime)});
                }
            }
        }
        // Marked successful only after the whole loop; if any insert, update or lookup throws,
        // endTransaction in the finally block rolls back every row of this batch.
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            close();
        }
    }

    /**
     * Returns the cycle with the latest cycleStartTime among rows that have not been ended by
     * endAllData and whose cycleEndTime is at or after beginTime, or null if none qualify.
     */
    public JWBloodSugarCycleInfo queryRecentData(String userID, String mac, long beginTime) {
        String cycleEndTime = BloodSugarCycleHelper.Properties.cycleEndTime.columnName;
        String valueTime = BloodSugarCycleHelper.Properties.valueTime.columnName;
        String userID_ = BloodSugarCycleHelper.Properties.userID.columnName;
        String mac_ = BloodSugarCycleHelper.Properties.mac.columnName;
        String date = BloodSugarCycleHelper.Properties.date.columnName;

        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        // beginTime is a long, so it is written straight into the SQL, while userID and mac are
        // bound as parameters.
        String whereBegin = cycleEndTime + " >= " + beginTime;
        String whereValueTime = valueTime + " != -1";
        // An empty or null userID drops that filter entirely, so the query then spans all users;
        // the same holds for mac below. The args list grows only when a filter is added, keeping
        // the placeholders and arguments in step.
        String whereUserID = TextUtils.isEmpty(userID) ? "" :
                " " + userID_ + " = ? ";
        String whereMac = TextUtils.isEmpty(mac) ? "" :
                " " + mac_ + " = ? ";
        where.append(" where (");
        where.append(whereBegin);
        where.append(" and ");
        where.append(whereValueTime);
        if (!TextUtils.isEmpty(whereUserID)) {
            where.append(" and ");
            where.append(whereUserID);
            args.add(userID);
        }
        if (!TextUtils.isEmpty(whereMac)) {
            where.append(" and ");
            where.append(whereMac);
            args.add(mac);
        }
        where.append(")").append(" ORDER BY " + date + " ASC ");
        db = BloodSugarCycleDaoManager.getInstance(helper).getReadableDatabase();
        String sql = "select * from bloodSugarCycle"
                + where.toString();

        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        BloodSugarCycleInfo result = null;
        while (cursor.moveToNext()) {
            BloodSugarCycleInfo data = new BloodSugarCycleInfo();
            // Columns are looked up by name on every row, so the read does not depend on the
            // column order of select *.
            data.cycleStartTime = cursor.getLong(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.cycleStartTime.columnName));
            data.userID = cursor.isNull(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.userID.columnName))
                    ? null : cursor.getString(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.userID.columnName));
            data.deviceMac = cursor.isNull(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.mac.columnName))
                    ? null : cursor.getString(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.mac.columnName));
            data.valueTime = cursor.getLong(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.valueTime.columnName));
            data.cycleEndTime = cursor.getLong(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.cycleEndTime.columnName));
            data.evaluationResult = cursor.getInt(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.evaluationResult.columnName));
            data.dayStatusList = cursor.getInt(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.dayStatusList.columnName));
            // The winner is chosen by cycleStartTime, not by the date ordering of the query. For
            // rows with starts 100, 300 and 200, the one with 300 is returned; when two rows share
            // a start, the strict comparison keeps the one read first.
            if (result == null || data.cycleStartTime > result.cycleStartTime) {
                result = data;
            }
        }
        cursor.close();
        close();
        return result == null ? null : result.convertToJWBloodSugarCycleInfo();
    }

    /**
     * Lists cycles whose valueTime lies within beginTime and endTime inclusive, excluding ended
     * rows with -1, and whose evaluationResult is at least 2, in ascending date order.
     */
    public List<JWBloodSugarCycleInfo> queryValidDataList(String userID, String mac, long beginTime, long endTime) {
        String valueTime = BloodSugarCycleHelper.Properties.valueTime.columnName;
        String evaluationResult = BloodSugarCycleHelper.Properties.evaluationResult.columnName;
        String userID_ = BloodSugarCycleHelper.Properties.userID.columnName;
        String mac_ = BloodSugarCycleHelper.Properties.mac.columnName;
        String date = BloodSugarCycleHelper.Properties.date.columnName;

        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        // Both bounds are inclusive. For a begin of 1000 and an end of 2000, rows with valueTime
        // 1000 and 2000 are included, and 2001 is not.
        String whereTime = valueTime + " >= " + beginTime + " and " + valueTime + " <= " + endTime + " and " + valueTime + " != -1";
        String whereUserID = TextUtils.isEmpty(userID) ? "" :
                " " + userID_ + " = ? ";
        String whereMac = TextUtils.isEmpty(mac) ? "" :
                " " + mac_ + " = ? ";
        where.append(" where (");
        where.append(whereTime);
        where.append(" and ");
        where.append(evaluationResult);
        where.append(" >= ");
        where.append(2);
        // As in queryRecentData, an empty userID or mac widens the search to all users or all
        // devices instead of matching "".
        if (!TextUtils.isEmpty(whereUserID)) {
            where.append(" and ");
            where.append(whereUserID);
            args.add(userID);
        }
        if (!TextUtils.isEmpty(whereMac)) {
            where.append(" and ");
            where.append(whereMac);
            args.add(mac);
        }
        where.append(")").append(" ORDER BY " + date + " ASC ");
        db = BloodSugarCycleDaoManager.getInstance(helper).getReadableDatabase();
        String sql = "select * from bloodSugarCycle"
                + where.toString();

        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        List<JWBloodSugarCycleInfo> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            BloodSugarCycleInfo data = new BloodSugarCycleInfo();
            data.cycleStartTime = cursor.getLong(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.cycleStartTime.columnName));
            data.userID = cursor.isNull(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.userID.columnName))
                    ? null : cursor.getString(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.userID.columnName));
            data.deviceMac = cursor.isNull(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.mac.columnName))
                    ? null : cursor.getString(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.mac.columnName));
            data.valueTime = cursor.getLong(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.valueTime.columnName));
            data.cycleEndTime = cursor.getLong(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.cycleEndTime.columnName));
            data.evaluationResult = cursor.getInt(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.evaluationResult.columnName));
            data.dayStatusList = cursor.getInt(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.dayStatusList.columnName));
            // Every matching row is returned after conversion; an empty list, not null, means
            // nothing matched.
            result.add(data.convertToJWBloodSugarCycleInfo());
        }
        cursor.close();
        close();
        return result;
    }

    /**
     * Matches cycleStartTime, userID and mac exactly, an empty userID or mac as "", and does not
     * exclude rows with a valueTime of -1.
     */
    private JWBloodSugarCycleInfo queryData(String userID, String mac, long cycleStartTime) {
        String cycleStartTime_ = BloodSugarCycleHelper.Properties.cycleStartTime.columnName;
        String userID_ = BloodSugarCycleHelper.Properties.userID.columnName;
        String mac_ = BloodSugarCycleHelper.Properties.mac.columnName;
        String date = BloodSugarCycleHelper.Properties.date.columnName;

        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        String whereBegin = cycleStartTime_ + " = " + cycleStartTime;
        // Unlike the public queries, both filters are always present, so an empty userID never
        // widens this lookup to other users.
        String whereUserID = " " + userID_ + " = ? ";
        String whereMac = " " + mac_ + " = ? ";
        where.append(" where (");
        where.append(whereBegin);
        where.append(" and ");
        where.append(whereUserID);
        args.add(TextUtils.isEmpty(userID) ? "" : userID);
        where.append(" and ");
        where.append(whereMac);
        args.add(TextUtils.isEmpty(mac) ? "" : mac);
        where.append(")").append(" ORDER BY " + date + " ASC ");
        db = BloodSugarCycleDaoManager.getInstance(helper).getReadableDatabase();
        String sql = "select * from bloodSugarCycle"
                + where.toString();

        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        BloodSugarCycleInfo result = null;
        while (cursor.moveToNext()) {
            BloodSugarCycleInfo data = new BloodSugarCycleInfo();
            data.cycleStartTime = cursor.getLong(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.cycleStartTime.columnName));
            data.userID = cursor.isNull(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.userID.columnName))
                    ? null : cursor.getString(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.userID.columnName));
            data.deviceMac = cursor.isNull(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.mac.columnName))
                    ? null : cursor.getString(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.mac.columnName));
            data.valueTime = cursor.getLong(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.valueTime.columnName));
            data.cycleEndTime = cursor.getLong(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.cycleEndTime.columnName));
            data.evaluationResult = cursor.getInt(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.evaluationResult.columnName));
            data.dayStatusList = cursor.getInt(cursor.getColumnIndex(BloodSugarCycleHelper.Properties.dayStatusList.columnName));
            // If duplicate rows exist for one key, as saveData can create, they all share
            // cycleStartTime, so the strict comparison keeps the first row in date order.
            if (result == null || data.cycleStartTime > result.cycleStartTime) {
                result = data;
            }
        }
        cursor.close();
        close();
        return result == null ? null : result.convertToJWBloodSugarCycleInfo();
    }

    /**
     * Writes all eight columns. Null or empty userID and mac become "", which the key lookups
     * above rely on for matching.
     */
    private void setValue(BloodSugarCycleInfo info, ContentValues cv) {
        cv.put(BloodSugarCycleHelper.Properties.cycleStartTime.columnName, info.cycleStartTime);
        cv.put(BloodSugarCycleHelper.Properties.userID.columnName, TextUtils.isEmpty(info.userID) ? "" : info.userID);
        cv.put(BloodSugarCycleHelper.Properties.mac.columnName, TextUtils.isEmpty(info.deviceMac) ? "" : info.deviceMac);
        // The date column is derived from cycleStartTime rather than stored separately, so the
        // queries' ORDER BY date follows the cycle start as formatted by DateUtil.toTime2.
        cv.put(BloodSugarCycleHelper.Properties.date.columnName, DateUtil.toTime2(info.cycleStartTime));
        cv.put(BloodSugarCycleHelper.Properties.valueTime.columnName, info.valueTime);
        cv.put(BloodSugarCycleHelper.Properties.cycleEndTime.columnName, info.cycleEndTime);
        cv.put(BloodSugarCycleHelper.Properties.evaluationResult.columnName, info.evaluationResult);
        cv.put(BloodSugarCycleHelper.Properties.dayStatusList.columnName, info.dayStatusList);
    }
}
