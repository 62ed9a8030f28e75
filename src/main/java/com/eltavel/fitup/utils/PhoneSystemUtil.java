package com.eltavel.fitup.utils;

import android.content.Context;
import android.text.format.DateFormat;

/**
 * The phone's own settings.
 */
public class PhoneSystemUtil {

    /** Whether the phone shows the time in 24-hour format. */
    public static boolean is24Hour(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /** The screen's language is Chinese (any region). */
    public static boolean isChinese(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage().equals("zh");
    }
}
