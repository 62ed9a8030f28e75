/*
 * Shares one eagerly created BloodSugarCycleDaoManager; getInstance binds the given helper through
 * DbManager.bind and returns that result cast to this type.
 */
package com.eltavel.fitup.health.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.eltavel.fitup.common.DbManager;

public class BloodSugarCycleDaoManager extends DbManager {
    private static final BloodSugarCycleDaoManager INSTANCE = new BloodSugarCycleDaoManager();

    public static BloodSugarCycleDaoManager getInstance(SQLiteOpenHelper helper) {
        return (BloodSugarCycleDaoManager) INSTANCE.bind(helper);
    }
}
