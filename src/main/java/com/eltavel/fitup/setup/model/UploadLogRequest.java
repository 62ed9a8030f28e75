package com.eltavel.fitup.setup.model;

/**
 * A log file sent with feedback, stored by the server under its date and name ("OVERWRITE"
 * replaces the one stored before).
 */
public class UploadLogRequest {
    private String datestr;
    private String username;
    private String content;
    private String mode;

    public void setDatestr(String datestr) {
        this.datestr = datestr;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
