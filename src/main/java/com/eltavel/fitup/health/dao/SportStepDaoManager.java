package com.eltavel.fitup.health.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.eltavel.fitup.common.DbManager;

/**
 * SportStepDao passes its helper to getInstance before every read or write; the one instance is
 * bound through DbManager.bind and returned cast.
 */
public class SportStepDaoManager extends DbManager {
    private static final SportStepDaoManager INSTANCE = new SportStepDaoManager();

    public static SportStepDaoManager getInstance(SQLiteOpenHelper helper) {
        return (SportStepDaoManager) INSTANCE.bind(helper);
    }
}
