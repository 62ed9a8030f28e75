/*
 * One BodyFatDaoManager exists per process; getInstance hands the caller's helper to bind and
 * casts what bind returns.
 */
package com.eltavel.fitup.health.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.eltavel.fitup.common.DbManager;

public class BodyFatDaoManager extends DbManager {
    private static final BodyFatDaoManager INSTANCE = new BodyFatDaoManager();

    public static BodyFatDaoManager getInstance(SQLiteOpenHelper helper) {
        return (BodyFatDaoManager) INSTANCE.bind(helper);
    }
}
