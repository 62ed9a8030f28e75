package com.eltavel.fitup.sport.model;

/** Asks the server to delete the user's sport record of the given type and start time. */
public class DeleteSportBean {
    private String sessionID;
    private String userID;
    private int sportType;
    private long t;

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public void setT(long t) {
        this.t = t;
    }
}
