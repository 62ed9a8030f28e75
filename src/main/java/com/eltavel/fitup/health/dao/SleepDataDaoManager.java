package com.eltavel.fitup.health.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.eltavel.fitup.common.DbManager;

/**
 * SleepDataDao calls getInstance with its helper before each database use; the shared instance is
 * bound to that helper and cast back.
 */
public class SleepDataDaoManager extends DbManager {
    private static final SleepDataDaoManager INSTANCE = new SleepDataDaoManager();

    public static SleepDataDaoManager getInstance(SQLiteOpenHelper helper) {
        return (SleepDataDaoManager) INSTANCE.bind(helper);
    }
}
