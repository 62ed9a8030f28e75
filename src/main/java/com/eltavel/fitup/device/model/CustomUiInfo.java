/*
 * Holds one custom watch-face picture's id, type, file Uri, default flag, color and position, each
 * set by its own setter with no checks.
 */
package com.eltavel.fitup.device.model;

import android.net.Uri;

/** A custom watch-face picture: its file, type and place among the faces. */
public class CustomUiInfo {
    private int id;
    private String type;
    /**
     * The customUi table keeps a path string, so a Uri has to be built from it when this is
     * filled.
     */
    private Uri fileUri;
    private boolean isDefault;
    private int color;
    private int position;

    public void setId(int id) { this.id = id; }

    public void setType(String type) { this.type = type; }

    public void setFileUri(Uri fileUri) { this.fileUri = fileUri; }

    public void setDefault(boolean isDefault) { this.isDefault = isDefault; }

    public void setColor(int color) { this.color = color; }

    public void setPosition(int position) { this.position = position; }
}
