package com.eltavel.fitup.utils;

import android.content.Context;

/**
 * The app's typefaces; the number typeface differs for Simplified Chinese.
 */
public class TypeFaceUtil {
    private static TypeFaceUtil instance;
    private boolean chinese;

    public static synchronized TypeFaceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TypeFaceUtil();
        }
        return instance;
    }

    public void setChinses(boolean chinese) {
        this.chinese = chinese;
    }
}
