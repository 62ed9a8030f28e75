package com.eltavel.fitup.setup.model;

/** A care request sent to the server for another user: who asks (session, id) and for whom. */
public class SendCareBean {
    private String sessionID;
    private String userID;
    private String caredUserID;

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setCaredUserID(String caredUserID) {
        this.caredUserID = caredUserID;
    }
}
