/*
 * Keeps a single BloodFatContinuousMonitoringDaoManager for the process; getInstance binds the
 * caller's helper through DbManager.bind and casts the result, so bind must return this class.
 */
package com.eltavel.fitup.health.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.eltavel.fitup.common.DbManager;

public class BloodFatContinuousMonitoringDaoManager extends DbManager {
    private static final BloodFatContinuousMonitoringDaoManager INSTANCE = new BloodFatContinuousMonitoringDaoManager();

    public static BloodFatContinuousMonitoringDaoManager getInstance(SQLiteOpenHelper helper) {
        return (BloodFatContinuousMonitoringDaoManager) INSTANCE.bind(helper);
    }
}
