/*
 * Pairs the visitor's userID with a profile, but only the profile can be read back.
 */
package com.eltavel.fitup.login.model;

/** The visitor's id and profile. */
public class VisitInfoResultBean {
    private String userID;
    private UserInfo visitInfo;

    public void setUserID(String userID) { this.userID = userID; }

    public UserInfo getVisitInfo() { return visitInfo; }

    public void setVisitInfo(UserInfo visitInfo) { this.visitInfo = visitInfo; }
}
