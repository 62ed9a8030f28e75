package com.eltavel.fitup.login.model;

/** A signed-in user: session, id and profile, as the sign-in service returns them. */
public class UserInfoResultBean {
    private String sessionID;
    private String userID;
    private UserInfo userinfo;

    public String getSessionID() { return sessionID; }

    public String getUserID() { return userID; }

    public UserInfo getUserinfo() { return userinfo; }
}
