/*
 * Holds one shared BloodFatDaoManager; each getInstance call passes its helper to bind and casts
 * bind's result back to this class.
 */
package com.eltavel.fitup.health.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.eltavel.fitup.common.DbManager;

public class BloodFatDaoManager extends DbManager {
    private static final BloodFatDaoManager INSTANCE = new BloodFatDaoManager();

    public static BloodFatDaoManager getInstance(SQLiteOpenHelper helper) {
        return (BloodFatDaoManager) INSTANCE.bind(helper);
    }
}
