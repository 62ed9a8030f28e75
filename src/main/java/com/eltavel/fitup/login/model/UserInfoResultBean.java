package com.eltavel.fitup.login.model;

import com.eltavel.fitup.common.BaseResultBean;

/**
 * A signed-in user: session, id and profile, as the sign-in service returns them; a non-zero
 * result_code means the sign-in was refused.
 */
public class UserInfoResultBean extends BaseResultBean {
    private String sessionID;
    private String userID;
    private UserInfo userinfo;

    public String getSessionID() { return sessionID; }

    public String getUserID() { return userID; }

    public UserInfo getUserinfo() { return userinfo; }
}
