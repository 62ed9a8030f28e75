package com.eltavel.fitup.login.dao;

/**
 * The signed-in user's stored record; the device DAOs only name the type.
 */
public class UserInfoResultDao {
}
