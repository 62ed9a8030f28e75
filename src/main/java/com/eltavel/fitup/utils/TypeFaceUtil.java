package com.eltavel.fitup.utils;

import android.content.Context;
import android.graphics.Typeface;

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

    /** The typeface of numbers. */
    public Typeface getDiont_medium() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }
}
