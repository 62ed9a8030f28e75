package com.eltavel.fitup.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppInfoUtil {

    /** The app's version name, "" when it can't be read. */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The phone's model. */
    public static String getMode() {
        return Build.MODEL;
    }

    /** The phone's Android version ("14"). */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
