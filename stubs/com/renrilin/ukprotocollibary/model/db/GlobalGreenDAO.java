/*
 * Stand-in for the watch protocol library's database holder (not served here): one greenDAO
 * database over a standard SQLiteDatabase of the app, holding the tables of the library's DAOs.
 * A DAO is made on it with new XxxDataDao(new DaoConfig(getSQLDatabase(), XxxDataDao.class)).
 */
package com.renrilin.ukprotocollibary.model.db;

import com.eltavel.fitup.common.MyApplication;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class GlobalGreenDAO {
    private static GlobalGreenDAO instance;
    private final Database database;

    private GlobalGreenDAO() {
        database = new DatabaseOpenHelper(MyApplication.getInstance(), "uk_protocol.db", 1) {
            @Override
            public void onCreate(Database db) {
                BloodFatContinuousMonitoringDataDao.createTable(db);
                HeartRateVariabilityDataDao.createTable(db);
                TemperatureDataDao.createTable(db);
                UricAcidContinuousMonitoringDataDao.createTable(db);
                UricAcidDataDao.createTable(db);
            }
        }.getWritableDb();
    }

    /** The holder of the app's database; a new one once the last was closed. */
    public static synchronized GlobalGreenDAO getInstance() {
        if (instance == null || !instance.database.isOpen()) {
            instance = new GlobalGreenDAO();
        }
        return instance;
    }

    public Database getSQLDatabase() {
        return database;
    }
}
