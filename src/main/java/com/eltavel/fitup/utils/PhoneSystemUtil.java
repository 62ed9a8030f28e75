package com.eltavel.fitup.utils;

import android.content.Context;

/**
 * What the phone's system settings say.
 */
public class PhoneSystemUtil {

    /** True when the app's texts are Chinese (the configuration's language is zh). */
    public static boolean isChinese(Context context) {
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
