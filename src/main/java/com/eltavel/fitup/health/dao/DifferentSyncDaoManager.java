/*
 * Keeps one DifferentSyncDaoManager, created when the class loads; getInstance binds the caller's
 * helper through bind and casts the returned manager.
 */
package com.eltavel.fitup.health.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.eltavel.fitup.common.DbManager;

public class DifferentSyncDaoManager extends DbManager {
    private static final DifferentSyncDaoManager INSTANCE = new DifferentSyncDaoManager();

    public static DifferentSyncDaoManager getInstance(SQLiteOpenHelper helper) {
        return (DifferentSyncDaoManager) INSTANCE.bind(helper);
    }
}
