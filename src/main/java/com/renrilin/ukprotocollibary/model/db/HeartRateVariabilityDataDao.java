/*
 * Stores and reads heart rate variability readings in the HEART_RATE_VARIABILITY_DATA table
 * through greenDAO, with one row per timestamp and user ID. The two hand-written methods build SQL
 * text with a time window and optional user and MAC filters. They bind the filter values as
 * arguments in the same order as their placeholders. The static methods create, drop and extend
 * the table schema. The cursor readers and the SQLiteStatement binder map entity fields to columns
 * by each Property's ordinal, and the DATE text is always derived from the entity's time when
 * written.
 */
package com.renrilin.ukprotocollibary.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.renrilin.ukprotocollibary.util.DateUtil;
import com.renrilin.ukprotocollibary.v2.entity.JWHeartRateVariabilityInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HeartRateVariabilityDataDao extends AbstractDao<JWHeartRateVariabilityInfo, Long> {

    public static final String TABLENAME = "HEART_RATE_VARIABILITY_DATA";

    /**
     * Properties of entity JWHeartRateVariabilityInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must follow the column order in createTable, because readEntity reads at offset
         * plus ordinal and bindValues binds at ordinal plus one, since SQLite parameters count
         * from 1; time and userID are flagged as key columns to match the composite primary key.
         */
        public final static Property time = new Property(0, Long.class, "time", true, "TIME");
        public final static Property userID = new Property(1, String.class, "userID", true, "USER_ID");
        public final static Property mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property date = new Property(3, Date.class, "date", false, "DATE");
        public final static Property value = new Property(4, int.class, "value", false, "VALUE");

    }


    public HeartRateVariabilityDataDao(DaoConfig config) {
        super(config);
    }

    public HeartRateVariabilityDataDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Returns rows sorted by the DATE text; an empty userID or mac drops that filter, and a count
     * of 0 means no limit.
     */
    public List<JWHeartRateVariabilityInfo> queryDataList(String userID, String mac, long timeBegin, long timePeriod, int count) {
        String timest = Properties.time.columnName;
        String userIDstr = Properties.userID.columnName;
        String macstr = Properties.mac.columnName;
        String datestr = Properties.date.columnName;

        StringBuilder totalSql = new StringBuilder();
        String timeSql;
        // A timeBegin of 0 selects every row stamped up to now; otherwise the window is inclusive,
        // so timeBegin 1000 with timePeriod 500 gives TIME >= 1000 and TIME <= 1500.
        if (timeBegin == 0) {
            timeSql = timest + " <= " + System.currentTimeMillis();
        } else {
            timeSql = timest + " >= " + timeBegin + " and " + timest + " <= " + (timeBegin + timePeriod);
        }
        // Values are added in the same order their placeholders are appended below, user first,
        // then MAC, so each ? binds the right value.
        List<String> args = new ArrayList<>();
        String uidWhere, macWhere;
        if (TextUtils.isEmpty(userID)) {
            uidWhere = "";
        } else {
            uidWhere = " " + userIDstr + " = ? ";
            args.add(userID);
        }
        if (TextUtils.isEmpty(mac)) {
            macWhere = "";
        } else {
            macWhere = " " + macstr + " = ? ";
            args.add(mac);
        }


        // queryRaw prefixes the select of this table's columns, so only the where clause and what
        // follows are built here.
        totalSql.append(" where (").append(timeSql);
        if (!TextUtils.isEmpty(uidWhere)) {
            totalSql.append(" and ").append(uidWhere);
        }
        if (!TextUtils.isEmpty(macWhere)) {
            totalSql.append(" and ").append(macWhere);
        }
        totalSql.append(")");


        //order by

        totalSql.append(" ORDER BY " + datestr + " ASC ");
        // count is concatenated into the SQL rather than bound.
        if (count != 0) {
            totalSql.append(" LIMIT " + count);
        }


        return queryRaw(totalSql.toString(), args.toArray(new String[0]));
    }

    /**
     * Unlike queryDataList, a timeBegin of 0 gets no special case here, so it deletes stamps from
     * 0 through timePeriod.
     */
    public void deleteByTime(String userID, String mac, long timeBegin, long timePeriod) {
        String timest = Properties.time.columnName;
        String userIDstr = Properties.userID.columnName;
        String macstr = Properties.mac.columnName;
        String timeSql = (timest + " >= " + timeBegin + " and " + timest + " <= " + (timeBegin + timePeriod));
        StringBuilder sql = new StringBuilder();
        List<Object> args = new ArrayList<>();
        sql.append("DELETE FROM " + TABLENAME + " WHERE ").append(timeSql);
        if (!TextUtils.isEmpty(userID)) {
            sql.append(" and ").append(userIDstr).append(" = ? ");
            args.add(userID);
        }
        if (!TextUtils.isEmpty(mac)) {
            sql.append(" and ").append(macstr).append(" = ? ");
            args.add(mac);
        }
        // Runs on the database held by the GlobalGreenDAO singleton rather than through this DAO's
        // own statements.
        GlobalGreenDAO.getInstance().getSQLDatabase().execSQL(sql.toString(), args.toArray());
    }
    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        StringBuilder builder = new StringBuilder();
        // IF NOT EXISTS lets this be called on every open without failing on an existing table.
        builder.append("create table IF NOT EXISTS ").append(TABLENAME).append("\n(\n");
        builder.append(Properties.time.columnName).append(" bigint not null ,\n");
        builder.append(Properties.userID.columnName).append(" varchar(256) not null ,\n");
        builder.append(Properties.mac.columnName).append(" varchar(256) ,\n");
        // DATE can be not null because bindValues always fills it from time.
        builder.append(Properties.date.columnName).append(" varchar(50) not null ,\n");
        builder.append(Properties.value.columnName).append(" int not null ,\n");
        // The composite key lets two users share a timestamp, but a second row with the same time
        // and user conflicts.
        builder.append(" primary key (").append(Properties.time.columnName).append(", ").append(Properties.userID
                .columnName).append(")\n");
        builder.append(");");

        db.execSQL(builder.toString());
    }
    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        String sql = "DROP TABLE IF EXISTS " + TABLENAME;
        db.execSQL(sql);
    }

    /**
     * createTable already declares MAC, so on such a table this ALTER fails and the exception is
     * swallowed; calling it repeatedly is harmless.
     */
    public static void addMacAddressCol(Database database) {
        try {
            String sql = "AlTER TABLE " + TABLENAME + " Add COLUMN " + Properties.mac.columnName + " varchar(256)";
            database.execSQL(sql);
        } catch (Exception e) {
            // ignored, e.g. when the column already exists
        }
    }

    @Override
    protected void readEntity(Cursor cursor, JWHeartRateVariabilityInfo entity, int offset) {
        // DATE is not read back; the entity's time is the source it is rebuilt from.
        entity.time = cursor.getLong(offset + Properties.time.ordinal);
        entity.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties
                .userID.ordinal);
        entity.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties
                .mac.ordinal);
        entity.value = cursor.getInt(offset + Properties.value.ordinal);


    }

    @Override
    protected JWHeartRateVariabilityInfo readEntity(Cursor cursor, int offset) {
        JWHeartRateVariabilityInfo entity = new JWHeartRateVariabilityInfo();
        entity.time = cursor.getLong(offset + Properties.time.ordinal);
        entity.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties
                .userID.ordinal);
        entity.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties
                .mac.ordinal);

        entity.value = cursor.getInt(offset + Properties.value.ordinal);


        return entity;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the TIME column, the first column at the given offset.
        return cursor.getLong(offset);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, JWHeartRateVariabilityInfo entity) {
        // Clears bindings left from earlier use of this reused statement before new values are
        // bound.
        stmt.clearBindings();
        stmt.bindLong(Properties.time.ordinal + 1, entity.time);
        // Null or empty user IDs and MACs are stored as empty strings, so a null MAC comes back as
        // an empty string rather than null.
        stmt.bindString(Properties.userID.ordinal + 1, TextUtils.isEmpty(entity.userID) ? "" : entity.userID);
        stmt.bindString(Properties.mac.ordinal + 1, TextUtils.isEmpty(entity.deviceMac) ? "" : entity.deviceMac);
        stmt.bindString(Properties.date.ordinal + 1, DateUtil.toTime2(entity.time));
        stmt.bindLong(Properties.value.ordinal + 1, entity.value);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, JWHeartRateVariabilityInfo entity) {
    }

    @Override
    protected Long updateKeyAfterInsert(JWHeartRateVariabilityInfo entity, long rowId) {
        // The row ID is ignored; the entity's time serves as its key.
        return entity.time;
    }

    @Override
    protected Long getKey(JWHeartRateVariabilityInfo entity) {
        return entity.time;
    }

    @Override
    protected boolean hasKey(JWHeartRateVariabilityInfo entity) {
        return false;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
