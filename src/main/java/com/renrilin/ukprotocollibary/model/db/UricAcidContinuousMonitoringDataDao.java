/*
 * Maps continuous uric-acid readings to the URIC_ACID_CONTINUOUS_MONITORING_DATA table through
 * greenDAO, one row per reading, keyed in the table by TIME and USER_ID. Writes go through
 * bindValues, which also derives the DATE text from the reading time. Reads come back through
 * readEntity, which fills the entity from cursor columns in Properties order. queryDataList and
 * deleteByTime build their SQL by hand: time bounds go into the text as numbers, while user ID and
 * MAC, when given, are bound as ? arguments in the order they are appended. The Property ordinals
 * must match the column order that createTable declares.
 */
package com.renrilin.ukprotocollibary.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.renrilin.ukprotocollibary.util.DateUtil;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidContinuousMonitoringInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UricAcidContinuousMonitoringDataDao extends AbstractDao<JWUricAcidContinuousMonitoringInfo, Long> {
	public static final String TABLENAME = "URIC_ACID_CONTINUOUS_MONITORING_DATA";

	/**
	 * Ordinals 0 to 4 give the cursor positions read in readEntity and, plus one, the 1-based bind
	 * positions used in bindValues.
	 */
	public static class Properties {
		public final static Property time = new Property(0, Long.class, "time", true, "TIME");
		public final static Property userID = new Property(1, String.class, "userID", true, "USER_ID");
		public final static Property mac = new Property(2, String.class, "mac", true, "MAC");
		public final static Property date = new Property(3, Date.class, "date", false, "DATE");
		public final static Property value = new Property(4, int.class, "value", false, "VALUE");
	}
	public UricAcidContinuousMonitoringDataDao(DaoConfig config){
		super(config);
	}
	public UricAcidContinuousMonitoringDataDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * Returns readings in a time window, narrowed by user and device when those are given, sorted
	 * by DATE ascending. The WHERE clause goes to greenDAO's queryRaw, which supplies its own
	 * SELECT. Example: timeBegin 1000, timePeriod 500, userID u1, empty mac and limit 10 give
	 * where (TIME >= 1000 and TIME <= 1500 and USER_ID = ?) ORDER BY DATE ASC LIMIT 10, with args
	 * [u1].
	 */
	public List<JWUricAcidContinuousMonitoringInfo> queryDataList(String userID, String mac, long timeBegin, long timePeriod, int limit){
		String str_time = Properties.time.columnName;
		String str_userID = Properties.userID.columnName;
		String str_mac = Properties.mac.columnName;
		String str_date = Properties.date.columnName;

		StringBuilder where = new StringBuilder();
		String filterTime;
		String filterUser;
		String filterMac;
		List<String> args = new ArrayList<>();

		//时间的过滤条件
		if (timeBegin == 0){
			//表示查询当前至time时间点之间的数据，此时查询条件为 time <= 当前的时间
			filterTime = str_time + " <= " + System.currentTimeMillis();
		}else {
			// Both bounds are inclusive, so a reading exactly at timeBegin + timePeriod is
			// returned.
			filterTime = str_time + " >= " + timeBegin + " and "
					+ str_time + " <= " + (timeBegin + timePeriod);
		}

		//userID的过滤条件
		if (TextUtils.isEmpty(userID)){
			// A null or empty userID leaves this filter blank, so rows of every user match; only a
			// non-empty value adds a ? and its argument.
			filterUser = "";
		}else{
			filterUser = " " + str_userID + " = ? ";
			args.add(userID);
		}

		//MAC的过滤条件
		if (TextUtils.isEmpty(mac)){
			filterMac = "";
		}else{
			filterMac = " " + str_mac + " = ? ";
			args.add(mac);
		}

		where.append(" where (");
		where.append(filterTime);
		// Each filter adds one ? and one argument in the same order, which keeps args aligned with
		// the placeholders.
		if (!TextUtils.isEmpty(filterUser)){
			where.append(" and ");
			where.append(filterUser);
		}
		if (!TextUtils.isEmpty(filterMac)){
			where.append(" and ");
			where.append(filterMac);
		}
		where.append(")");

		//排序
		String orderStr = " ORDER BY " + str_date + " ASC ";
		//限制
		String limitStr = "";
		// A limit of 0 adds no LIMIT clause, so all matching rows are returned.
		if (limit != 0){
			limitStr = " LIMIT " + limit;
		}
		where.append(orderStr);
		where.append(limitStr);

		return queryRaw(where.toString(), args.toArray(new String[0]));
	}

	/**
	 * Deletes readings with TIME from timeBegin to timeBegin + timePeriod inclusive. Unlike
	 * queryDataList, a timeBegin of 0 has no special meaning here: it deletes from time 0 up to
	 * timePeriod. An empty userID or mac drops that filter and widens the delete to all users or
	 * devices.
	 */
	public void deleteByTime(String userID, String mac, long timeBegin, long timePeriod){
		String str_time = Properties.time.columnName;
		String str_userID = Properties.userID.columnName;
		String str_mac = Properties.mac.columnName;

		//时间的过滤条件
		String filterTime = str_time + " >= " + timeBegin + " and "
				+ str_time + " <= " + (timeBegin + timePeriod);
		StringBuilder where = new StringBuilder();
		List<Object> args = new ArrayList<>();
		where.append("DELETE FROM ").append(TABLENAME).append(" WHERE ");
		where.append(filterTime);

		if (!TextUtils.isEmpty(userID)){
			where.append(" and ").append(str_userID).append(" = ? ");
			args.add(userID);
		}

		if (!TextUtils.isEmpty(mac)){
			where.append(" and ").append(str_mac).append(" = ? ");
			args.add(mac);
		}
		String sql = where.toString();
		// Runs on the database handle from GlobalGreenDAO rather than through this DAO, with the
		// bind arguments in the order they were appended.
		GlobalGreenDAO.getInstance().getSQLDatabase().execSQL(sql, args.toArray());
	}
	/** Creates the underlying database table. */
	public static void createTable(Database db) {
		// TIME and USER_ID form the composite primary key. MAC may be NULL, and DATE holds
		// formatted text.
		StringBuilder builder = new StringBuilder();
		builder.append("create table IF NOT EXISTS ").append(TABLENAME).append("\n(\n");
		builder.append(Properties.time.columnName).append(" bigint not null ,\n");
		builder.append(Properties.userID.columnName).append(" varchar(256) not null ,\n");
		builder.append(Properties.mac.columnName).append(" varchar(256) ,\n");
		builder.append(Properties.date.columnName).append(" varchar(50) not null ,\n");
		builder.append(Properties.value.columnName).append(" int not null ,\n primary key (");
		builder.append(Properties.time.columnName).append(", ");
		builder.append(Properties.userID.columnName).append(")\n");
		builder.append(");");
		String str = builder.toString();
		db.execSQL(str);
	}
	/** Drops the underlying database table. */
	public static void dropTable(Database db) {
		StringBuilder builder = new StringBuilder();
		builder.append("DROP TABLE IF EXISTS ").append(TABLENAME);
		db.execSQL(builder.toString());
	}

	/** @inheritdoc */
	@Override
	protected JWUricAcidContinuousMonitoringInfo readEntity(Cursor cursor, int offset) {
		// The DATE column is not read back; only time, user ID, MAC and value reach the entity.
		long time = cursor.getLong(offset + Properties.time.ordinal);
		String userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal);
		String mac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal);
		int value = cursor.getInt(offset + Properties.value.ordinal);

		JWUricAcidContinuousMonitoringInfo info = new JWUricAcidContinuousMonitoringInfo();
		info.setTime(time);
		info.setUserID(userID);
		info.setDeviceMac(mac);
		info.value = value;
		return info;
	}

	/** @inheritdoc */
	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.getLong(offset + Properties.time.ordinal);
	}

	/** @inheritdoc */
	@Override
	protected void readEntity(Cursor cursor, JWUricAcidContinuousMonitoringInfo entity, int offset) {
		entity.time = cursor.getLong(offset + Properties.time.ordinal);
		entity.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal);
		entity.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal);
		entity.value = cursor.getInt(offset + Properties.value.ordinal);
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(JWUricAcidContinuousMonitoringInfo data, long rowId) {
		// Returns the reading time instead of the SQLite rowId, so after an insert the key is the
		// time the entity already holds.
		return data.time;
	}
	/** @inheritdoc */
	@Override
	protected Long getKey(JWUricAcidContinuousMonitoringInfo data) {
		return data.time;
	}
	/** @inheritdoc */
	@Override
	protected boolean hasKey(JWUricAcidContinuousMonitoringInfo data) {
		return false;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	@Override
	protected void bindValues(SQLiteStatement statement, JWUricAcidContinuousMonitoringInfo data) {
		statement.clearBindings();
		statement.bindLong(1 + Properties.time.ordinal, data.time);
		// A null or empty user ID or MAC is stored as an empty string, which satisfies the NOT
		// NULL USER_ID column.
		String userID = TextUtils.isEmpty(data.userID) ? "" : data.userID;
		statement.bindString(1 + Properties.userID.ordinal, userID);
		String mac = TextUtils.isEmpty(data.deviceMac) ? "" : data.deviceMac;
		statement.bindString(1 + Properties.mac.ordinal, mac);
		// DATE is formatted from the reading time by DateUtil.toTime2 on each write through this
		// method, so it follows TIME.
		statement.bindString(1 + Properties.date.ordinal, DateUtil.toTime2(data.time));
		statement.bindLong(1 + Properties.value.ordinal, data.value);
	}
	@Override
	protected void bindValues(DatabaseStatement statement, JWUricAcidContinuousMonitoringInfo data) {

	}
}
