/*
 * Stores blood fat continuous monitoring readings in one SQLite table through greenDAO's
 * AbstractDao. createTable defines the table, bindValues writes each entity with its value scaled
 * to hundredths and a date string derived from its time, and both readEntity methods undo that
 * scaling. queryDataList and deleteByTime build their own WHERE clauses: the time range is written
 * into the SQL text, while user ID and MAC are bound as arguments and filter only when non-empty.
 * The key reported for an entity is its time, not the SQLite row id.
 */
package com.renrilin.ukprotocollibary.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.renrilin.ukprotocollibary.util.DateUtil;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatContinuousMonitoringInfo;
import com.renrilin.ukprotocollibary.v2.utils.JWUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BloodFatContinuousMonitoringDataDao extends AbstractDao<JWBloodFatContinuousMonitoringInfo, Long> {

    public static final String TABLENAME = "BLOOD_FAT_CONTINUOUS_MONITORING_DATA";

    /**
     * Each ordinal is a column position: readEntity adds it to the cursor offset, and bindValues
     * adds one because SQLite bind indexes start at 1.
     */
    public static class Properties {
        public final static Property time = new Property(0, Long.class, "time", true, "TIME");
        public final static Property userID = new Property(1, String.class, "userID", true, "USER_ID");
        public final static Property mac = new Property(2, String.class, "mac", true, "MAC");
        public final static Property date = new Property(3, Date.class, "date", false, "DATE");
        public final static Property value = new Property(4, int.class, "value", false, "VALUE");
    }


    public BloodFatContinuousMonitoringDataDao(DaoConfig config) {
        super(config);
    }

    public BloodFatContinuousMonitoringDataDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * A beginTime of 0 matches every row with time up to now; otherwise the range is inclusive at
     * both ends, so beginTime 1000 and cycle 500 gives time >= 1000 and time <= 1500. Rows are
     * sorted by the DATE text ascending, and a length of 0 adds no LIMIT. queryRaw puts the entity
     * SELECT in front of this WHERE text.
     */
    public List<JWBloodFatContinuousMonitoringInfo> queryDataList(String userId, String mac, long beginTime, long cycle, int length) {
        String timeKey = Properties.time.columnName;
        String userIdKey = Properties.userID.columnName;
        String macKey = Properties.mac.columnName;
        String dateKey = Properties.date.columnName;
        StringBuilder sb = new StringBuilder();
        List<String> args = new ArrayList<>();
        String timeWhere = beginTime == 0 ? timeKey + " <= " + System.currentTimeMillis() : timeKey + " >= " + beginTime + " and " + timeKey + " <= " + (beginTime + cycle);
        String userIdWhere = TextUtils.isEmpty(userId) ? "" : " " + userIdKey + " = ? ";
        String macWhere = TextUtils.isEmpty(mac) ? "" : " " + macKey + " = ? ";
        sb.append(" where (").append(timeWhere);
        // Arguments are added in the same order as their placeholders, user ID before MAC, so the
        // two lists must be kept in step.
        if (!TextUtils.isEmpty(userIdWhere)) {
            sb.append(" and ").append(userIdWhere);
            args.add(userId);
        }
        if (!TextUtils.isEmpty(macWhere)) {
            sb.append(" and ").append(macWhere);
            args.add(mac);
        }
        sb.append(")").append(" ORDER BY ").append(dateKey).append(" ASC ").append(length == 0 ? "" : " LIMIT " + length);
        return queryRaw(sb.toString(), args.toArray(new String[0]));
    }

    /**
     * Unlike queryDataList, a beginTime of 0 is not special here and always gives the range 0 to
     * cycle. The statement runs on the database from GlobalGreenDAO, not on this DAO's own
     * statements.
     */
    public void deleteByTime(String userId, String mac, long beginTime, long cycle) {
        String timeKey = Properties.time.columnName;
        String userIdKey = Properties.userID.columnName;
        String macKey = Properties.mac.columnName;
        String timeWhere = timeKey + " >= " + beginTime + " and " + timeKey + " <= " + (beginTime + cycle);
        StringBuilder sb = new StringBuilder();
        List<Object> args = new ArrayList<>();
        sb.append("DELETE FROM ").append(TABLENAME).append(" WHERE ").append(timeWhere);
        if (!TextUtils.isEmpty(userId)) {
            sb.append(" and ").append(userIdKey).append(" = ? ");
            args.add(userId);
        }
        if (!TextUtils.isEmpty(mac)) {
            sb.append(" and ").append(macKey).append(" = ? ");
            args.add(mac);
        }
        GlobalGreenDAO.getInstance().getSQLDatabase().execSQL(sb.toString(), args.toArray());
    }

    /**
     * The primary key is time plus user ID, so one user cannot have two rows with the same time.
     * DATE is text, which is why queryDataList sorts by its string form.
     */
    public static void createTable(Database db) {
        String sql = "create table IF NOT EXISTS " + TABLENAME + "\n" +
                "(\n"
                + Properties.time.columnName + " bigint not null ,\n"
                + Properties.userID.columnName + " varchar(256) not null ,\n"
                + Properties.mac.columnName + " varchar(256) ,\n"
                + Properties.date.columnName + " varchar(50) not null ,\n"
                + Properties.value.columnName + " int not null ,\n primary key (" + Properties.time.columnName + ", " + Properties.userID.columnName + ")\n);";
        db.execSQL(sql);
    }

    public static void dropTable(Database db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
    }

    @Override
    protected JWBloodFatContinuousMonitoringInfo readEntity(Cursor cursor, int offset) {
        // The DATE column is never read, because bindValues rebuilds it from time on each write.
        long time = cursor.getLong(offset + Properties.time.ordinal);
        String userID = cursor.isNull(offset + Properties.userID.ordinal) ? null
                : cursor.getString(offset + Properties.userID.ordinal);
        String mac = cursor.isNull(offset + Properties.mac.ordinal) ? null
                : cursor.getString(offset + Properties.mac.ordinal);
        int value = cursor.getInt(offset + Properties.value.ordinal);
        JWBloodFatContinuousMonitoringInfo entity = new JWBloodFatContinuousMonitoringInfo();
        entity.setTime(time);
        entity.setUserID(userID);
        entity.setDeviceMac(mac);
        // value is stored as hundredths
        entity.value = JWUtils.parserRound(2, value / 100f);
        return entity;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }

    @Override
    protected void readEntity(Cursor cursor, JWBloodFatContinuousMonitoringInfo entity, int offset) {
        // Fills an existing entity in place with the same mapping and value scaling as the
        // readEntity above.
        entity.time = cursor.getLong(offset + Properties.time.ordinal);
        entity.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null
                : cursor.getString(offset + Properties.userID.ordinal);
        entity.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null
                : cursor.getString(offset + Properties.mac.ordinal);
        int value = cursor.getInt(offset + Properties.value.ordinal);
        entity.value = JWUtils.parserRound(2, value / 100f);
    }

    @Override
    protected Long updateKeyAfterInsert(JWBloodFatContinuousMonitoringInfo entity, long rowId) {
        // The entity time is returned as its key and rowId is ignored, which matches getKey.
        return entity.time;
    }

    @Override
    protected Long getKey(JWBloodFatContinuousMonitoringInfo entity) {
        return entity.time;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, JWBloodFatContinuousMonitoringInfo entity) {
        // Clearing first keeps values from an earlier entity out of a reused statement. Empty or
        // null user ID and MAC are written as empty strings, so USER_ID, declared not null, always
        // gets a value.
        stmt.clearBindings();
        stmt.bindLong(Properties.time.ordinal + 1, entity.time);
        stmt.bindString(Properties.userID.ordinal + 1, TextUtils.isEmpty(entity.userID) ? "" : entity.userID);
        stmt.bindString(Properties.mac.ordinal + 1, TextUtils.isEmpty(entity.deviceMac) ? "" : entity.deviceMac);
        // The date text is derived from time, so it changes whenever time changes.
        stmt.bindString(Properties.date.ordinal + 1, DateUtil.toTime2(entity.time));
        // The value is stored as hundredths, so 5.67 becomes 567. The product is rounded, so a
        // product that lands just under a whole number, such as 566.99997, is stored as 567.
        stmt.bindLong(Properties.value.ordinal + 1, Math.round(entity.value * 100));
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, JWBloodFatContinuousMonitoringInfo entity) {
    }

    @Override
    protected boolean hasKey(JWBloodFatContinuousMonitoringInfo entity) {
        // Returns false whatever the entity holds.
        return false;
    }
}
