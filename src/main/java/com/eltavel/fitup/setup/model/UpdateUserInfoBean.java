package com.eltavel.fitup.setup.model;

import com.eltavel.fitup.login.model.UserInfo;

/** The request that updates the signed-in user's profile on the server. */
public class UpdateUserInfoBean {
    private String sessionID;
    private String userID;
    private UserInfo userinfo;

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }
}
