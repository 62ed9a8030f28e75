/*
 * Publishes a local picture file to the shared image store through the content resolver, returning
 * the new entry's uri for sharing.
 */
package com.eltavel.fitup.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.eltavel.fitup.network.FitupHttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Sharing helpers.
 */
public class ShareUtil {

    /** Copies the picture into the phone's pictures; its address there, to share, or null when it can't be saved. */
    public static Uri saveFileToSystem(Context context, File file) {
        // Only the name and a PNG type are set, so the entry is recorded as PNG whatever the file
        // holds.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // A null uri means the entry could not be created and is passed straight back to the
        // caller.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        // Try-with-resources closes the output stream; an IOException from opening or writing
        // turns into null.
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // The bytes returned by FitupHttpUtil.readBytes are written in one call.
            out.write(FitupHttpUtil.readBytes(new FileInputStream(file)));
            return uri;
        } catch (IOException e) {
            return null;
        }
    }
}
