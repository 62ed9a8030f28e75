/*
 * Every getInstance call goes to the one instance made when the class loads, passing the given
 * helper to bind and casting what bind returns.
 */
package com.eltavel.fitup.device.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.eltavel.fitup.common.DbManager;

public class CustomUiDaoManager extends DbManager {
    private static final CustomUiDaoManager INSTANCE = new CustomUiDaoManager();

    public static CustomUiDaoManager getInstance(SQLiteOpenHelper helper) {
        return (CustomUiDaoManager) INSTANCE.bind(helper);
    }
}
