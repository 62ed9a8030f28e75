/*
 * A single UricAcidDaoManager; getInstance binds the caller's helper with bind and returns the
 * result cast to this type.
 */
package com.eltavel.fitup.health.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.eltavel.fitup.common.DbManager;

public class UricAcidDaoManager extends DbManager {
    private static final UricAcidDaoManager INSTANCE = new UricAcidDaoManager();

    public static UricAcidDaoManager getInstance(SQLiteOpenHelper helper) {
        return (UricAcidDaoManager) INSTANCE.bind(helper);
    }
}
