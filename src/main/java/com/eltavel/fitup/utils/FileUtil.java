package com.eltavel.fitup.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
