/*
 * Provides a single DevFuncDaoManager; each getInstance binds the supplied helper and returns
 * bind's result cast to this class.
 */
package com.eltavel.fitup.health.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.eltavel.fitup.common.DbManager;

public class DevFuncDaoManager extends DbManager {
    private static final DevFuncDaoManager INSTANCE = new DevFuncDaoManager();

    public static DevFuncDaoManager getInstance(SQLiteOpenHelper helper) {
        return (DevFuncDaoManager) INSTANCE.bind(helper);
    }
}
