package com.eltavel.fitup.utils;

import android.content.Context;

public class PhoneSystemUtil {

    /** The screen's language is Chinese (any region). */
    public static boolean isChinese(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage().equals("zh");
    }
}
