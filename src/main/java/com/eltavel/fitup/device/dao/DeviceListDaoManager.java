/*
 * A single instance made when the class loads serves each getInstance call, which hands the given
 * helper to bind and casts what bind returns.
 */
package com.eltavel.fitup.device.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.eltavel.fitup.common.DbManager;

public class DeviceListDaoManager extends DbManager {
    private static final DeviceListDaoManager INSTANCE = new DeviceListDaoManager();

    public static DeviceListDaoManager getInstance(SQLiteOpenHelper helper) {
        return (DeviceListDaoManager) INSTANCE.bind(helper);
    }
}
