package com.eltavel.fitup.network;

/** The server's answer to an uploaded file: the file's url, relative to FitupHttpUtil.BaseUrl. */
public class UploadFileResult {
    private String url;

    public String getUrl() {
        return url;
    }
}
