package com.eltavel.fitup.utils;

import android.content.Context;

import com.eltavel.fitup.network.FitupHttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    /** The app's working folder in its cache, ending in "/". */
    public static String getWoFitCacheFilePath(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/WoFit/";
    }

    /**
     * Copies an asset into destDir/fileName; false when the asset is missing or can't be copied.
     */
    public static boolean copyAssetFile(Context context, String assetPath, String destDir, String fileName) {
        File dir = new File(destDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The text of the file at path, "" when it can't be read. */
    public static String readFile2(String path) {
        try {
            return new String(FitupHttpUtil.readBytes(new FileInputStream(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** The watch-language configuration last received, in the app's working folder; null if the folder can't be made. */
    public static File getDeviceLanguageFile(Context context) {
        File dir = new File(getWoFitCacheFilePath(context));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, "device_language.json");
    }

    /** Writes the text to the file in place of what it held. */
    public static void writeToFile(String text, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
