/*
 * Stores uric-acid evaluation cycles in URIC_ACID_DATA through greenDAO, one row per cycle, keyed
 * in the table by CYCLE_START_TIME and USER_ID. saveDataList uses queryData to check each incoming
 * cycle against the stored cycle with the same start time. It then writes, in one transaction,
 * only the cycles whose dayStatusList is not lower than the stored one. queryRecentData picks the
 * cycle with the latest start among those ending at or after a given time, and queryDataList and
 * deleteByTime work on a start-time window. clearInvalidData closes out a device's cycles whose
 * VALUE_TIME is still 0. In the query and delete methods, user ID and MAC filters are optional and
 * bound as ? arguments, while time values are written into the SQL text.
 */
package com.renrilin.ukprotocollibary.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.renrilin.ukprotocollibary.util.DateUtil;
import com.renrilin.ukprotocollibary.v2.db.entity.UricAcidInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UricAcidDataDao extends AbstractDao<UricAcidInfo, Long> {
	public static final String TABLENAME = "URIC_ACID_DATA";
	/**
	 * Properties of entity UricAcidInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property cycleStartTime = new Property(0, Long.class, "cycleStartTime", true, "CYCLE_START_TIME");
		public final static Property userID = new Property(1, String.class, "userID", true, "USER_ID");
		public final static Property mac = new Property(2, String.class, "mac", false, "MAC");

		public final static Property date = new Property(3, Date.class, "date", false, "DATE");
		public final static Property valueTime = new Property(4, Long.class, "valueTime", false, "VALUE_TIME");
		public final static Property cycleEndTime = new Property(5, Long.class, "cycleEndTime", false, "CYCLE_END_TIME");
		public final static Property evaluationResult = new Property(6, int.class, "evaluationResult", false, "EVALUATION_RESULT");
		public final static Property dayStatusList = new Property(7, int.class, "dayStatusList", false, "DAY_STATUS_LIST");
	}


	public UricAcidDataDao(DaoConfig config) {
		super(config);
	}

	public UricAcidDataDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * Updates every row of the given device whose VALUE_TIME is still 0, setting the values shown
	 * below. Rows are matched by MAC only, so cycles of all users on that device are changed. A
	 * null or empty deviceMac returns without touching the table.
	 */
	public void clearInvalidData(String deviceMac){
		if (TextUtils.isEmpty(deviceMac)){
			return;
		}
		long currTime = System.currentTimeMillis();
		String str_valueTime = Properties.valueTime.columnName;
		String str_mac = Properties.mac.columnName;
		StringBuilder builder = new StringBuilder();
		builder.append("UPDATE " + TABLENAME + " SET ");
		//将valueTime置为无效值-1，将周期结束时间置为当前时间，同时将评估结果置为1
		builder.append(Properties.valueTime.columnName).append(" = -1, ");
		builder.append(Properties.cycleEndTime.columnName).append(" = ").append(currTime).append(", ");
		builder.append(Properties.evaluationResult.columnName).append(" = 1 ");
		// Rows already set to -1 no longer match VALUE_TIME = 0, so a second call leaves them and
		// their end time unchanged.
		builder.append("WHERE ").append(str_mac).append(" = ?  and ").append(str_valueTime).append(" = 0");

		String sql = builder.toString();
		// Runs on the database handle from GlobalGreenDAO, with deviceMac as the only bind
		// argument.
		GlobalGreenDAO.getInstance().getSQLDatabase().execSQL(sql, new Object[]{deviceMac});
	}

	/**查询符合条件的最新的一条数据*/
	public UricAcidInfo queryRecentData(String userID, String mac, long timeBegin){
		String str_cycleEndTime= Properties.cycleEndTime.columnName;
		String str_userID = Properties.userID.columnName;
		String str_mac = Properties.mac.columnName;
		String str_date = Properties.date.columnName;

		// The filter uses CYCLE_END_TIME, not the start time, so a cycle that began before
		// timeBegin is still found if it ended at or after it. A timeBegin of 0 has no special
		// case and matches any end time from 0 on.
		StringBuilder where = new StringBuilder();
		String filterTime;
		String filterUser;
		String filterMac;
		List<String> args = new ArrayList<>();

		//时间的过滤条件
		filterTime = str_cycleEndTime + " >= " + timeBegin;

		//userID的过滤条件
		if (TextUtils.isEmpty(userID)){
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

		// No LIMIT is applied. All matches are loaded, and the loop picks the row with the
		// greatest cycleStartTime, not the last row by DATE. The comparison is strict, so when
		// start times are equal the earlier row in DATE order wins. Example: start times 100, 300
		// and 200 yield the row with 300. Returns null when nothing matches.
		List<UricAcidInfo> infos = queryRaw(where.toString() + orderStr, args.toArray(new String[0]));
		UricAcidInfo lastestInfo = null;
		if (infos != null && !infos.isEmpty()){
			for (UricAcidInfo info : infos){
				if (lastestInfo != null){
					if (info.cycleStartTime > lastestInfo.cycleStartTime){
						lastestInfo = info;
					}
				}else{
					lastestInfo = info;
				}
			}
		}
		return lastestInfo;
	}

	/**
	 * Finds a stored cycle with exactly this start time, narrowed by user and MAC when they are
	 * non-empty, so saveDataList can compare against it. Returns null when none exists.
	 */
	private UricAcidInfo queryData(String userID, String mac, long startTime){
		String str_cycleStartTime= Properties.cycleStartTime.columnName;
		String str_userID = Properties.userID.columnName;
		String str_mac = Properties.mac.columnName;
		String str_date = Properties.date.columnName;


		StringBuilder where = new StringBuilder();
		String filterTime;
		String filterUser;
		String filterMac;
		List<String> args = new ArrayList<>();


		//时间的过滤条件
		filterTime = str_cycleStartTime + " = " + startTime;

		//userID的过滤条件
		if (TextUtils.isEmpty(userID)){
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

		// Every match has the same cycleStartTime, so the strict comparison below never replaces
		// the first row, and the result is the first row in DATE order.
		List<UricAcidInfo> infos = queryRaw(where.toString() + orderStr, args.toArray(new String[0]));
		UricAcidInfo lastestInfo = null;
		if (infos != null && !infos.isEmpty()){
			for (UricAcidInfo info : infos){
				if (lastestInfo != null){
					if (info.cycleStartTime > lastestInfo.cycleStartTime){
						lastestInfo = info;
					}
				}else{
					lastestInfo = info;
				}
			}
		}
		return lastestInfo;
	}

	/**
	 * Writes incoming cycles, but keeps a stored cycle with the same start, user and MAC when its
	 * dayStatusList is higher. Example: if the stored value is 3, an incoming 5 or 3 is written
	 * and an incoming 2 is dropped. A null or empty list does nothing.
	 */
	public void saveDataList(List<UricAcidInfo> infoList){
		if (infoList != null && ! infoList.isEmpty()){
			List<UricAcidInfo> replaceList = new ArrayList<>();
			for(UricAcidInfo info : infoList){
				// Lookups see only what is already stored, so two entries in infoList with the
				// same key are not compared with each other, and both can be queued.
				UricAcidInfo commonInfo = queryData(info.userID, info.deviceMac, info.cycleStartTime);
				if (commonInfo == null || commonInfo.dayStatusList <= info.dayStatusList){
					replaceList.add(info);
				}
			}
			// Writes the filtered list in one transaction with greenDAO's insert-or-replace,
			// replacing rows that share the CYCLE_START_TIME and USER_ID primary key.
			insertOrReplaceInTx(replaceList);
		}
	}

	/**
	 * Returns cycles whose CYCLE_START_TIME falls in the window, narrowed by user and MAC when
	 * they are given, sorted by DATE text and capped by limit unless limit is 0. A timeBegin of 0
	 * instead selects every cycle started at or before the current time, and timePeriod is then
	 * ignored.
	 */
	public List<UricAcidInfo> queryDataList(String userID, String mac, long timeBegin, long timePeriod, int limit){
		String str_cycleStartTime = Properties.cycleStartTime.columnName;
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
			filterTime = str_cycleStartTime + " <= " + System.currentTimeMillis();
		}else {
			// Example: timeBegin 1000 and timePeriod 500 select start times 1000 through 1500,
			// with both ends included.
			filterTime = str_cycleStartTime + " >= " + timeBegin + " and "
					+ str_cycleStartTime + " <= " + (timeBegin + timePeriod);
		}

		//userID的过滤条件
		if (TextUtils.isEmpty(userID)){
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
		if (limit != 0){
			limitStr = " LIMIT " + limit;
		}
		where.append(orderStr);
		where.append(limitStr);

		return queryRaw(where.toString(), args.toArray(new String[0]));
	}

	/**
	 * Deletes cycles whose start time lies in the inclusive window. A timeBegin of 0 is taken
	 * literally here, unlike in queryDataList. An empty userID or mac drops that filter and widens
	 * the delete.
	 */
	public void deleteByTime(String userID, String mac, long timeBegin, long timePeriod){
		String str_cycleStartTime = Properties.cycleStartTime.columnName;
		String str_userID = Properties.userID.columnName;
		String str_mac = Properties.mac.columnName;

		//时间的过滤条件
		String filterTime = str_cycleStartTime + " >= " + timeBegin + " and "
				+ str_cycleStartTime + " <= " + (timeBegin + timePeriod);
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
		// Runs on the database handle from GlobalGreenDAO, with the bind arguments in the order
		// they were appended.
		GlobalGreenDAO.getInstance().getSQLDatabase().execSQL(sql, args.toArray());
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db) {
		// CYCLE_START_TIME with USER_ID is the primary key. MAC and VALUE_TIME are the only
		// nullable columns, so every other column must be bound on insert.
		StringBuilder builder = new StringBuilder();
		builder.append("create table IF NOT EXISTS ").append(TABLENAME).append("\n(\n");
		builder.append(Properties.cycleStartTime.columnName).append(" bigint not null ,\n");
		builder.append(Properties.userID.columnName).append(" varchar(256) not null ,\n");
		builder.append(Properties.mac.columnName).append(" varchar(256) ,\n");
		builder.append(Properties.date.columnName).append(" varchar(50) not null ,\n");

		builder.append(Properties.valueTime.columnName).append(" bigint ,\n");
		builder.append(Properties.cycleEndTime.columnName).append(" bigint not null ,\n");
		builder.append(Properties.evaluationResult.columnName).append(" int not null ,\n");
		builder.append(Properties.dayStatusList.columnName).append(" int not null ,\n");

		builder.append(" primary key (");
		builder.append(Properties.cycleStartTime.columnName).append(", ");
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
	protected UricAcidInfo readEntity(Cursor cursor, int offset) {
		UricAcidInfo info = new UricAcidInfo();
		// Each column is read at ordinal plus offset, so the Properties ordinals must match the
		// column order of the cursor.
		info.cycleStartTime = cursor.getLong(Properties.cycleStartTime.ordinal + offset);
		info.userID = cursor.isNull(Properties.userID.ordinal + offset) ? null : cursor.getString(Properties.userID.ordinal + offset);
		info.deviceMac = cursor.isNull(Properties.mac.ordinal + offset) ? null : cursor.getString(Properties.mac.ordinal + offset);

		// DATE is skipped on read. VALUE_TIME and CYCLE_END_TIME come back as stored, including
		// the -1 and the close time set by clearInvalidData.
		info.valueTime = cursor.getLong(Properties.valueTime.ordinal + offset);
		info.cycleEndTime = cursor.getLong(Properties.cycleEndTime.ordinal + offset);
		info.evaluationResult = cursor.getInt(Properties.evaluationResult.ordinal + offset);
		info.dayStatusList = cursor.getInt(Properties.dayStatusList.ordinal + offset);
		return info;
	}

	/** @inheritdoc */
	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// The greenDAO key is the cycle start time alone; USER_ID is part of the table key but not
		// of this one.
		return cursor.getLong(offset + Properties.cycleStartTime.ordinal);
	}

	/** @inheritdoc */
	@Override
	protected void readEntity(Cursor cursor, UricAcidInfo entity, int offset) {
		entity.cycleStartTime = cursor.getLong(offset + Properties.cycleStartTime.ordinal);
		entity.userID = cursor.isNull(offset + Properties.userID.ordinal) ? null : cursor.getString(offset + Properties.userID.ordinal);
		entity.deviceMac = cursor.isNull(offset + Properties.mac.ordinal) ? null : cursor.getString(offset + Properties.mac.ordinal);

		entity.valueTime = cursor.getLong(offset + Properties.valueTime.ordinal);
		entity.cycleEndTime = cursor.getLong(offset + Properties.cycleEndTime.ordinal);
		entity.evaluationResult = cursor.getInt(offset + Properties.evaluationResult.ordinal);
		entity.dayStatusList = cursor.getInt(offset + Properties.dayStatusList.ordinal);
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(UricAcidInfo data, long rowId) {
		// Returns the cycle start time instead of the SQLite rowId, so the entity keeps its own
		// key after an insert.
		return data.cycleStartTime;
	}
	/** @inheritdoc */
	@Override
	protected Long getKey(UricAcidInfo data) {
		return data.cycleStartTime;
	}
	/** @inheritdoc */
	@Override
	protected boolean hasKey(UricAcidInfo data) {
		return false;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	@Override
	protected void bindValues(SQLiteStatement statement, UricAcidInfo data) {
		statement.clearBindings();
		statement.bindLong(1 + Properties.cycleStartTime.ordinal, data.cycleStartTime);
		// A null or empty user ID or MAC is stored as an empty string, which satisfies the NOT
		// NULL USER_ID column and lets the optional query filters match it.
		String userID = TextUtils.isEmpty(data.userID) ? "" : data.userID;
		statement.bindString(1 + Properties.userID.ordinal, userID);
		String mac = TextUtils.isEmpty(data.deviceMac) ? "" : data.deviceMac;
		statement.bindString(1 + Properties.mac.ordinal, mac);
		// DATE is formatted from cycleStartTime, so ORDER BY DATE in the queries follows the text
		// form of the start time.
		statement.bindString(1 + Properties.date.ordinal, DateUtil.toTime2(data.cycleStartTime));

		// All four numeric fields are bound as longs; evaluationResult and dayStatusList are ints,
		// widened without change.
		statement.bindLong(1 + Properties.valueTime.ordinal, data.valueTime);
		statement.bindLong(1 + Properties.cycleEndTime.ordinal, data.cycleEndTime);
		statement.bindLong(1 + Properties.evaluationResult.ordinal, data.evaluationResult);
		statement.bindLong(1 + Properties.dayStatusList.ordinal, data.dayStatusList);
	}
	@Override
	protected void bindValues(DatabaseStatement statement, UricAcidInfo data) {

	}
}
