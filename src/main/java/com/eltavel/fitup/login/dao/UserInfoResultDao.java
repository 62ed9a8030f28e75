package com.eltavel.fitup.login.dao;

import android.content.Context;

/**
 * The signed-in user's stored record; the device DAOs only name the type.
 */
public class UserInfoResultDao {

    public UserInfoResultDao(Context context) {
    }
}
