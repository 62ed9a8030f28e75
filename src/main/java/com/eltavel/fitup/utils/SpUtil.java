package com.eltavel.fitup.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (SharedPreferences "fitup").
 */
public class SpUtil {
    private static final String NAME = "fitup";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 0 white, 2 dark. */
    public static int getSelectTheme(Context context) {
        return sp(context).getInt("selectTheme", 0);
    }

    /** The stored language index; -1 follows the phone. */
    public static int getSelectLanguage(Context context) {
        return sp(context).getInt("selectLanguage", -1);
    }

    /** Whether the privacy policy was accepted at least once. */
    public static boolean getPrivacy(Context context) {
        return sp(context).getBoolean("privacy", false);
    }

    public static void setPrivacy(Context context, boolean privacy) {
        sp(context).edit().putBoolean("privacy", privacy).apply();
    }

    /** Whether a newer privacy policy waits for acceptance. */
    public static boolean getIsPrivacy(Context context) {
        return sp(context).getBoolean("isPrivacy", false);
    }

    public static void setIsPrivacy(Context context, boolean isPrivacy) {
        sp(context).edit().putBoolean("isPrivacy", isPrivacy).apply();
    }

    public static String getPrivacyVersion(Context context) {
        return sp(context).getString("privacyVersion", "0");
    }

    public static void setPrivacyVersion(Context context, String version) {
        sp(context).edit().putString("privacyVersion", version).apply();
    }

    public static String getUserAgreementVersion(Context context) {
        return sp(context).getString("userAgreementVersion", "0");
    }

    public static void setIsUserAgreement(Context context, boolean isUserAgreement) {
        sp(context).edit().putBoolean("isUserAgreement", isUserAgreement).apply();
    }

    public static String getCurUserID(Context context) {
        return sp(context).getString("curUserID", "");
    }

    public static void setCurUserID(Context context, String userID) {
        sp(context).edit().putString("curUserID", userID).apply();
    }

    public static String getDeviceName(Context context) {
        return sp(context).getString("deviceName", "");
    }

    public static String getDeviceMac(Context context) {
        return sp(context).getString("deviceMac", "");
    }

    public static String getDeviceRssi(Context context) {
        return sp(context).getString("deviceRssi", "");
    }


    /** The bound watch. */
    public static void saveDevice(Context context, String name, String mac, String rssi) {
        sp(context).edit().putString("deviceName", name).putString("deviceMac", mac).putString("deviceRssi", rssi).apply();
    }

    /** The bound watch's password; "0000" is the watch's own default. */
    public static String getDevicePwd(Context context) {
        return sp(context).getString("devicePwd", "0000");
    }

    public static void saveDevicePwd(Context context, String pwd) {
        sp(context).edit().putString("devicePwd", pwd).apply();
    }

    /** When a failed connection was last recorded, in milliseconds. */
    public static long getConnectFailTime(Context context) {
        return sp(context).getLong("connectFailTime", 0);
    }

    public static void setConnectFailTime(Context context, long time) {
        sp(context).edit().putLong("connectFailTime", time).apply();
    }

    /** Whether the bound watch is connected again by itself. */
    public static void setAutoConnect(Context context, boolean autoConnect) {
        sp(context).edit().putBoolean("autoConnect", autoConnect).apply();
    }

    /** The day (yyyy-MM-dd) the current watch was bound. */
    public static void setBindDate(Context context, String date) {
        sp(context).edit().putString("bindDate", date).apply();
    }

    /** Metric units (km) unless imperial (miles) was chosen. */
    public static boolean getMertricSystem(Context context) {
        return sp(context).getBoolean("mertricSystem", true);
    }

    /** The service the watch with this name and mac was last connected through. */
    public static String getConnectService(Context context, String name, String mac) {
        return sp(context).getString("connectService" + name + mac, "");
    }

    public static void setConnectService(Context context, String name, String mac, String service) {
        sp(context).edit().putString("connectService" + name + mac, service).apply();
    }
}
