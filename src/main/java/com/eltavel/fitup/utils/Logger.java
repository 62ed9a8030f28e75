/*
 * Writes log lines to logcat. The overloads that take a context also append the same tag and
 * message to a per-day text file under the app's cache folder. Because the file name starts with
 * today's yyyy-MM-dd, each day gets its own file.
 */
package com.eltavel.fitup.utils;

import android.content.Context;
import android.util.Log;

import com.eltavel.fitup.common.AppConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Logs to logcat; given a context, it also appends the line to today's app log file,
 * cacheDir/WoFit/logger/&lt;today&gt;&lt;LOG_NAME&gt;_0.txt, which the feedback screen uploads.
 */
public class Logger {

    public static void d(Context context, String tag, String msg) {
        Log.d(tag, msg);
        write(context, tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(Context context, String tag, String msg) {
        Log.i(tag, msg);
        write(context, tag, msg);
    }

    /**
     * Synchronized on the class, so concurrent calls append whole lines one after another.
     */
    private static synchronized void write(Context context, String tag, String msg) {
        // A null context skips the file and leaves only the logcat line.
        if (context == null) {
            return;
        }
        File dir = new File(FileUtil.getWoFitCacheFilePath(context) + "logger");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, DateUtil.getTodayDate() + AppConstants.LOG_NAME + "_0.txt");
        // true opens the file in append mode; the day's first write creates it.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(tag + ": " + msg + "\n");
        } catch (IOException e) {
            // A failed write is only reported to logcat and is never thrown to the caller.
            Log.w("Logger", e);
        }
    }
}
