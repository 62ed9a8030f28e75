/*
 * Holds one UricAcidContinuousMonitoringDaoManager for the whole process; getInstance binds
 * whichever helper the caller passes through DbManager.bind and casts the result back to this
 * class.
 */
package com.eltavel.fitup.health.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.eltavel.fitup.common.DbManager;

public class UricAcidContinuousMonitoringDaoManager extends DbManager {
    private static final UricAcidContinuousMonitoringDaoManager INSTANCE = new UricAcidContinuousMonitoringDaoManager();

    public static UricAcidContinuousMonitoringDaoManager getInstance(SQLiteOpenHelper helper) {
        return (UricAcidContinuousMonitoringDaoManager) INSTANCE.bind(helper);
    }
}
