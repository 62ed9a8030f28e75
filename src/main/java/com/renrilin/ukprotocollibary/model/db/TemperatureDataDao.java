/*
 * Maps JWTemperatureInfo readings to the TEMPERATURE_DATA SQLite table through greenDAO. Writes go
 * through bindValues, which stores temperatures as integer tenths and booleans as 0/1; readEntity
 * reverses this by dividing by 10 and rounding via JWUtils.parserRound. queryDataList and
 * deleteByTime build SQL by hand for time-window, user and mac filtering, and deletion runs on the
 * database held by GlobalGreenDAO. createTable and addMacAddressCol set up the schema, with a
 * composite (TIME, USER_ID) primary key while greenDAO's own key is the time alone.
 */
package com.renrilin.ukprotocollibary.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.renrilin.ukprotocollibary.util.DateUtil;
import com.renrilin.ukprotocollibary.v2.entity.JWTemperatureInfo;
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

public class TemperatureDataDao extends AbstractDao<JWTemperatureInfo, Long> {

    public static final String TABLENAME = "TEMPERATURE_DATA";

    /**
     * Properties of entity JWTemperatureInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Both time and userID are flagged as primary-key properties, matching createTable's
         * composite key. Each ordinal (0 to 7) is a column position: bindValues adds 1 because
         * SQLite bind indexes start at 1, and readEntity adds it to the cursor offset.
         */
        public final static Property time = new Property(0, Long.class, "time", true, "TIME");
        public final static Property userID = new Property(1, String.class, "userID", true, "USER_ID");
        public final static Property mac = new Property(2, String.class, "mac", false, "MAC");
        /**
         * Declared as Date, but bindValues writes a formatted string built from time, and
         * readEntity never reads it back; queryDataList only uses it as the sort key.
         */
        public final static Property date = new Property(3, Date.class, "date", false, "DATE");
        /**
         * Holds the temperature multiplied by 10, so one decimal place survives in an int column.
         */
        public final static Property temperatureValue = new Property(4, int.class, "temperatureValue", false, "TEMPERATURE_VALUE");
        public final static Property temperatureOriginValue = new Property(5, int.class, "temperatureOriginValue", false, "TEMPERATURE_ORIGIN_VALUE");
        public final static Property wearStatus = new Property(6, int.class, "wearStatus", false, "WEAR_STATUS");
        public final static Property compensationStatus = new Property(7, int.class, "compensationStatus", false, "COMPENSATION_STATUS");
    }


    public TemperatureDataDao(DaoConfig config) {
        super(config);
    }

    public TemperatureDataDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Builds only the clause after the table name, because queryRaw supplies the SELECT part.
     * Example: timeBegin 1000, timePeriod 500, userID "u", mac empty, number 10 gives " where
     * (TIME >= 1000 and TIME <= 1500 and  USER_ID = ? ) ORDER BY DATE ASC  LIMIT 10" with
     * arguments ["u"].
     */
    public List<JWTemperatureInfo> queryDataList(String userID, String mac, long timeBegin, long timePeriod, int number) {
        String tempColumn = TemperatureDataDao.Properties.time.columnName;
        String userColumn = TemperatureDataDao.Properties.userID.columnName;
        String macColumn = TemperatureDataDao.Properties.mac.columnName;
        String dateSort = TemperatureDataDao.Properties.date.columnName;
        StringBuilder stringBuilder = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();
        // A timeBegin of 0 selects every row up to the current clock time; any other value selects
        // the inclusive window from timeBegin to timeBegin + timePeriod. The numbers are
        // concatenated directly, while strings go through placeholders.
        String tempTime = timeBegin == 0 ? tempColumn + " <= " + System.currentTimeMillis() : tempColumn + " >= " + timeBegin + " and " + tempColumn + " <= " + (timeBegin + timePeriod);
        String userSelect = TextUtils.isEmpty(userID) ? "" : " " + userColumn + " = ? ";
        String macSelect = TextUtils.isEmpty(mac) ? "" : " " + macColumn + " = ? ";
        stringBuilder.append(" where (").append(tempTime);
        // Placeholders are positional, so the user filter must be appended and added to
        // selectionArgs before the mac filter. An empty userID or mac drops that filter entirely.
        if (!TextUtils.isEmpty(userSelect)) {
            stringBuilder.append(" and ").append(userSelect);
            selectionArgs.add(userID);
        }
        if (!TextUtils.isEmpty(macSelect)) {
            stringBuilder.append(" and ").append(macSelect);
            selectionArgs.add(mac);
        }
        // A number of 0 means no LIMIT clause.
        stringBuilder.append(")").append(" ORDER BY ").append(dateSort).append(" ASC ")
                .append(number == 0 ? "" : " LIMIT " + number);
        return queryRaw(stringBuilder.toString(), selectionArgs.toArray(new String[0]));
    }

    /**
     * Unlike queryDataList, 0 is not special here: timeBegin 0 with timePeriod 100 deletes rows
     * whose time lies between 0 and 100 inclusive.
     */
    public void deleteByTime(String userID, String mac, long timeBegin, long timePeriod) {
        String tempColumn = TemperatureDataDao.Properties.time.columnName;
        String userColumn = TemperatureDataDao.Properties.userID.columnName;
        String macColumn = TemperatureDataDao.Properties.mac.columnName;
        String tempTime = tempColumn + " >= " + timeBegin + " and " + tempColumn + " <= " + (timeBegin + timePeriod);
        StringBuilder stringBuilder = new StringBuilder();
        List<Object> bindArgs = new ArrayList<>();
        stringBuilder.append("DELETE FROM ").append(TABLENAME).append(" WHERE ").append(tempTime);
        if (!TextUtils.isEmpty(userID)) {
            stringBuilder.append(" and ").append(userColumn).append(" = ? ");
            bindArgs.add(userID);
        }
        if (!TextUtils.isEmpty(mac)) {
            stringBuilder.append(" and ").append(macColumn).append(" = ? ");
            bindArgs.add(mac);
        }
        // Runs on the database obtained from the GlobalGreenDAO singleton, with user and mac
        // passed as bound arguments in the order they were appended.
        GlobalGreenDAO.getInstance().getSQLDatabase().execSQL(stringBuilder.toString(), bindArgs.toArray());
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db) {
        // With the (TIME, USER_ID) primary key, readings that share a time can coexist for
        // different users, but a second row with the same time and user conflicts. MAC is the only
        // nullable column.
        db.execSQL("create table IF NOT EXISTS " + TABLENAME + "\n" +
                "(\n" +
                Properties.time.columnName + " bigint not null ,\n" +
                Properties.userID.columnName + " varchar(256) not null ,\n" +
                Properties.mac.columnName + " varchar(256) ,\n" +
                Properties.date.columnName + " varchar(50) not null ,\n" +
                Properties.temperatureValue.columnName + " int not null ,\n" +
                Properties.temperatureOriginValue.columnName + " int not null ,\n" +
                Properties.wearStatus.columnName + " int not null ,\n" +
                Properties.compensationStatus.columnName + " int not null ,\n" +
                " primary key (" +
                Properties.time.columnName + ", " +
                Properties.userID.columnName +
                ")\n);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
    }

    /**
     * Adds the mac column to an existing table; failures are ignored.
     */
    public static void addMacAddressCol(Database db) {
        try {
            // SQLite raises an error when the column already exists, and the catch absorbs it, so
            // calling this again leaves the table unchanged.
            db.execSQL("AlTER TABLE " + TABLENAME + " Add COLUMN " + Properties.mac.columnName + " varchar(256)");
        } catch (Exception e) {
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, JWTemperatureInfo entity) {

    }

    @Override
    protected void bindValues(SQLiteStatement stmt, JWTemperatureInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(Properties.time.ordinal + 1, entity.time);
        // A null or empty userID is stored as "" to satisfy NOT NULL, so it reads back as ""
        // rather than null. The mac column gets the same treatment.
        stmt.bindString(Properties.userID.ordinal + 1, TextUtils.isEmpty(entity.userID) ? "" : entity.userID);
        stmt.bindString(Properties.mac.ordinal + 1, TextUtils.isEmpty(entity.deviceMac) ? "" : entity.deviceMac);
        // DATE is derived from time on every write, so the two columns always describe the same
        // instant.
        stmt.bindString(Properties.date.ordinal + 1, DateUtil.toTime2(entity.time));
        // The cast truncates toward zero, so a reading of 36.57 is stored as 365 and reads back
        // from 36.5.
        stmt.bindLong(Properties.temperatureValue.ordinal + 1, (int) (entity.temperatureValue * 10));
        stmt.bindLong(Properties.temperatureOriginValue.ordinal + 1, (int) (entity.temperatureOriginValue * 10));
        stmt.bindLong(Properties.wearStatus.ordinal + 1, entity.wearStatus ? 1 : 0);
        stmt.bindLong(Properties.compensationStatus.ordinal + 1, entity.compensationStatus ? 1 : 0);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the first column (TIME); USER_ID is not part of greenDAO's key.
        return cursor.getLong(offset + 0);
    }

    /**
     * inflate an object from the cursor
     *
     */
    @Override
    protected JWTemperatureInfo readEntity(Cursor cursor, int offset) {
        JWTemperatureInfo entity = new JWTemperatureInfo();
        // The DATE column is skipped, because the entity is rebuilt from time, user, mac, the
        // temperatures and the two flags.
        entity.time = cursor.getLong(offset + Properties.time.ordinal);
        entity.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal);
        entity.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal);
        // The stored tenths are divided by 10.0f before being passed to parserRound with 1; for
        // example, 365 becomes 36.5f.
        entity.temperatureValue = JWUtils.parserRound(1, cursor.getInt(offset + Properties.temperatureValue.ordinal) / 10.0f);
        entity.temperatureOriginValue = JWUtils.parserRound(1, cursor.getInt(offset + Properties.temperatureOriginValue.ordinal) / 10.0f);
        // Only an exact 1 maps to true, and any other stored value reads as false.
        entity.wearStatus = cursor.getInt(offset + Properties.wearStatus.ordinal) == 1;
        entity.compensationStatus = cursor.getInt(offset + Properties.compensationStatus.ordinal) == 1;
        return entity;
    }

    /**
     * inflate an object from the cursor into an entity object.
     *
     */
    @Override
    protected void readEntity(Cursor cursor, JWTemperatureInfo entity, int offset) {
        // Same column mapping as the method above, but it fills an existing object instead of
        // creating one.
        entity.time = cursor.getLong(offset + Properties.time.ordinal);
        entity.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal);
        entity.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal);
        entity.temperatureValue = JWUtils.parserRound(1, cursor.getInt(offset + Properties.temperatureValue.ordinal) / 10.0f);
        entity.temperatureOriginValue = JWUtils.parserRound(1, cursor.getInt(offset + Properties.temperatureOriginValue.ordinal) / 10.0f);
        entity.wearStatus = cursor.getInt(offset + Properties.wearStatus.ordinal) == 1;
        entity.compensationStatus = cursor.getInt(offset + Properties.compensationStatus.ordinal) == 1;
    }

    /**
     * The SQLite rowId is ignored, because the entity's time already serves as its key.
     */
    @Override
    protected Long updateKeyAfterInsert(JWTemperatureInfo entity, long rowId) {
        return entity.time;
    }

    @Override
    protected Long getKey(JWTemperatureInfo entity) {
        return entity.time;
    }

    /**
     * Returning false means greenDAO's save treats every entity as new and inserts it instead of
     * updating.
     */
    @Override
    protected boolean hasKey(JWTemperatureInfo entity) {
        return false;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
