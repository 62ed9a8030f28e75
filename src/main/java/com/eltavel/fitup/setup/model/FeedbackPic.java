package com.eltavel.fitup.setup.model;

import android.net.Uri;

/** A picture attached to feedback: its file, its turn in degrees and the uri it is shown by. */
public class FeedbackPic {
    private int direction;
    private String path;
    private Uri showUri;

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getShowUri() {
        return showUri;
    }

    public void setShowUri(Uri showUri) {
        this.showUri = showUri;
    }
}
