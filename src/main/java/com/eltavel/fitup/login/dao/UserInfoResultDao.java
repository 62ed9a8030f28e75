package com.eltavel.fitup.login.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.login.db.UserInfoResultHelper;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.google.gson.Gson;

/**
 * The signed-in users' records in the "userInfoResult" table, one per user id.
 */
public class UserInfoResultDao {
    private final UserInfoResultHelper helper;
    private final Gson gson = new Gson();

    public UserInfoResultDao(Context context) {
        helper = new UserInfoResultHelper(context.getApplicationContext(), "userInfoResult.db", null, 1);
    }

    /** Stores the user, replacing what was stored for the same id. */
    public void insert(UserInfoResultBean uirb) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userID", uirb.getUserID());
        values.put("result", gson.toJson(uirb));
        db.insertWithOnConflict("userInfoResult", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        helper.close();
    }

    /** The stored user of that id, or null when there is none. */
    public UserInfoResultBean query(String userID) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("userInfoResult", new String[]{"result"}, "userID=?", new String[]{userID}, null, null, null);
        UserInfoResultBean uirb = cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), UserInfoResultBean.class) : null;
        cursor.close();
        helper.close();
        return uirb;
    }
}
