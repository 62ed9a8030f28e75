/*
 * One WeightDaoManager is shared; each getInstance call binds the given helper and casts bind's
 * return value to this class.
 */
package com.eltavel.fitup.health.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.eltavel.fitup.common.DbManager;

public class WeightDaoManager extends DbManager {
    private static final WeightDaoManager INSTANCE = new WeightDaoManager();

    public static WeightDaoManager getInstance(SQLiteOpenHelper helper) {
        return (WeightDaoManager) INSTANCE.bind(helper);
    }
}
