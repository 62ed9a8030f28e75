/*
 * Stand-in for the image selector's file helper (the selector library is not served here): the
 * folder for pictures the app saves, among the app's pictures (as its camera saves them).
 */
package com.yuyh.library.imgsel.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static String createExternalPublicPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
