/*
 * Stand-in for the image selector's file helper (the selector library is not served here): the
 * app's folder for pictures it makes.
 */
package com.yuyh.library.imgsel.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    /** The app's pictures folder on the shared storage, made if missing. */
    public static String createExternalPublicPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return dir.getPath();
    }
}
