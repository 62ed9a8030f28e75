package com.eltavel.fitup.health.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.eltavel.fitup.common.DbManager;

/**
 * HeartRateDao reaches the database only through this single instance, binding its HeartRateHelper
 * on every call to getInstance before using the result.
 */
public class HeartRateDaoManager extends DbManager {
    private static final HeartRateDaoManager INSTANCE = new HeartRateDaoManager();

    public static HeartRateDaoManager getInstance(SQLiteOpenHelper helper) {
        return (HeartRateDaoManager) INSTANCE.bind(helper);
    }
}
