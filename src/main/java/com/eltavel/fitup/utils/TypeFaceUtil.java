package com.eltavel.fitup.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's typefaces. The app's own font files are not part of the program, so numbers take the
 * system's medium sans-serif whatever the language (setChinses changes nothing).
 */
public class TypeFaceUtil {
    private static TypeFaceUtil instance;

    public static synchronized TypeFaceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TypeFaceUtil();
        }
        return instance;
    }

    public void setChinses(boolean chinese) {
    }

    /** The typeface of numbers. */
    public Typeface getDiont_medium() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }
}
