/*
 * Stores app-wide settings for a connected device in the "common_config" SharedPreferences file of
 * the application instance. The settings are weather request info, do-not-disturb, long-sit and
 * turn-light settings, two continuous-monitoring switches and language choices. Model objects are
 * saved as Gson JSON strings and parsed back on read, while the two switches are saved as plain
 * booleans. Every public accessor goes through four private helpers that open the same preferences
 * file. A value written by one setter is therefore visible to the matching getter at once, because
 * apply() updates memory before the disk write finishes.
 */
package com.eltavel.fitup.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.deviceopt.model.Disturb;
import com.eltavel.fitup.deviceopt.model.LongSeat;
import com.eltavel.fitup.deviceopt.model.NightTurn;
import com.eltavel.fitup.health.model.RequestWeatherInfo;
import com.eltavel.fitup.setup.model.AppLanguage;
import com.veepoo.protocol.model.datas.TimeData;

import java.lang.reflect.Type;
import java.util.List;

public class CommonConfigSPUtils {
    /**
     * Name of the single preferences file that every helper opens; the KEY_ constants name entries
     * inside it.
     */
    public static final String SPACE_COMMON_CONFIG = "common_config";
    public static final String KEY_REQUEST_WEATHER_INFO = "request_weather_info";
    public static final String KEY_DISTURB = "disturb";
    public static final String KEY_LONG_SIT = "long_sit";
    public static final String KEY_TURN_LIGHT = "turn_light";
    public static final String KEY_URIC_ACID_CONTINUOUS_MONITORING = "uric_acid_continuous_monitoring";
    public static final String KEY_BLOOD_FAT_CONTINUOUS_MONITORING = "blood_fat_continuous_monitoring";
    public static final String KEY_LAST_DEVICE_LANGUAGE_CONFIG = "last_device_language_config";
    public static final String KEY_LAST_DEVICE_SELECT_LANGUAGE = "last_device_select_language";

    public static void setRequestWeatherInfo(RequestWeatherInfo requestWeatherInfo){
        // A null argument is ignored rather than stored, so this setter cannot clear a saved value
        // and the getter keeps returning the last stored info.
        if(requestWeatherInfo == null)
            return;
        CommonConfigSPUtils.putString(SPACE_COMMON_CONFIG, KEY_REQUEST_WEATHER_INFO, new Gson().toJson(requestWeatherInfo));
    }

    public static RequestWeatherInfo getRequestWeatherInfo() {
        String requestWeatherInfoJson = CommonConfigSPUtils.getString(SPACE_COMMON_CONFIG, KEY_REQUEST_WEATHER_INFO);
        RequestWeatherInfo requestWeatherInfo = null;
        // getString defaults to null, so TextUtils.isEmpty covers both a missing key and an empty
        // string, and the method returns null in either case without calling Gson.
        if (!TextUtils.isEmpty(requestWeatherInfoJson)) {
            requestWeatherInfo = new Gson().fromJson(requestWeatherInfoJson, RequestWeatherInfo.class);
        }
        return requestWeatherInfo;
    }

    /**
     * Takes JSON the caller has already serialized and stores it unchecked; getDisturbInfo later
     * parses it as Disturb, so it must be JSON of that class.
     */
    public static void saveDisturbInfo(String json) {
        CommonConfigSPUtils.putString(SPACE_COMMON_CONFIG, KEY_DISTURB,json);
    }

    public static Disturb getDisturbInfo() {
        String disturbInfo = CommonConfigSPUtils.getString(SPACE_COMMON_CONFIG, KEY_DISTURB);
        // With nothing saved, a Disturb built from fixed constructor values is returned, so
        // callers get a non-null object; Gson throws JsonSyntaxException if the stored text is not
        // valid JSON.
        if(TextUtils.isEmpty(disturbInfo)) {
            return new Disturb(false,22,0,8,0);
        } else {
            return new Gson().fromJson(disturbInfo, Disturb.class);
        }
    }

    /**
     * Same contract as saveDisturbInfo: the string must be JSON of LongSeat for getLongSitInfo to
     * parse it.
     */
    public static void saveLongSitInfo(String json) {
        CommonConfigSPUtils.putString(SPACE_COMMON_CONFIG, KEY_LONG_SIT,json);
    }

    public static LongSeat getLongSitInfo() {
        String longSitInfo = CommonConfigSPUtils.getString(SPACE_COMMON_CONFIG, KEY_LONG_SIT);
        // When unset, a fixed LongSeat default is returned rather than null.
        if(TextUtils.isEmpty(longSitInfo)) {
            return new LongSeat(8,0,18,0,30,false);
        } else {
            return new Gson().fromJson(longSitInfo, LongSeat.class);
        }
    }

    public static void saveTurnLight(String json) {
        CommonConfigSPUtils.putString(SPACE_COMMON_CONFIG, KEY_TURN_LIGHT,json);
    }

    /**
     * Reads the JSON saved by saveTurnLight; when it is absent, builds a NightTurn from two
     * TimeData values and fixed arguments, so a missing key never yields null.
     */
    public static NightTurn getTurnLightInfo() {
        String turnLightInfo = CommonConfigSPUtils.getString(SPACE_COMMON_CONFIG, KEY_TURN_LIGHT);
        if(TextUtils.isEmpty(turnLightInfo)) {
            TimeData startTime = new TimeData(8,0);
            TimeData endTime = new TimeData(18,0);
            return new NightTurn(true,startTime,endTime,0);
        } else {
            return new Gson().fromJson(turnLightInfo, NightTurn.class);
        }
    }

    /**
     * Both monitoring switches read as true until a setter stores false.
     */
    public static boolean getUricAcidContinuousMonitoringSwitch() {
        return CommonConfigSPUtils.getBoolean(SPACE_COMMON_CONFIG, KEY_URIC_ACID_CONTINUOUS_MONITORING,true);
    }

    public static void setUricAcidContinuousMonitoringSwitch(boolean uricAcidContinuousMonitoringSwitch) {
        CommonConfigSPUtils.putBoolean(SPACE_COMMON_CONFIG, KEY_URIC_ACID_CONTINUOUS_MONITORING,uricAcidContinuousMonitoringSwitch);
    }

    public static boolean getBloodFatContinuousMonitoringSwitch() {
        return CommonConfigSPUtils.getBoolean(SPACE_COMMON_CONFIG, KEY_BLOOD_FAT_CONTINUOUS_MONITORING,true);
    }

    public static void setBloodFatContinuousMonitoringSwitch(boolean bloodFatContinuousMonitoringSwitch) {
        CommonConfigSPUtils.putBoolean(SPACE_COMMON_CONFIG, KEY_BLOOD_FAT_CONTINUOUS_MONITORING,bloodFatContinuousMonitoringSwitch);
    }

    /**
     * Each save replaces the whole stored list; getLastDeviceLanguage parses it back as a new
     * list.
     */
    public static void saveLastDeviceLanguage(List<AppLanguage> languageList) {
        CommonConfigSPUtils.putString(SPACE_COMMON_CONFIG,KEY_LAST_DEVICE_LANGUAGE_CONFIG,new Gson().toJson(languageList));
    }

    public static List<AppLanguage> getLastDeviceLanguage() {
        String lastDeviceLanguage = CommonConfigSPUtils.getString(SPACE_COMMON_CONFIG, KEY_LAST_DEVICE_LANGUAGE_CONFIG);
        List<AppLanguage> languageList = null;
        if(!TextUtils.isEmpty(lastDeviceLanguage)) {
            // The TypeToken carries the generic element type past erasure; with List.class alone,
            // Gson would build map objects instead of AppLanguage elements.
            Type type = new TypeToken<List<AppLanguage>>() {
            }.getType();
           languageList = new Gson().fromJson(lastDeviceLanguage,type);
        }
        return languageList;
    }

    public static void saveLastSelectLanguage(AppLanguage language) {
        putString(SPACE_COMMON_CONFIG, KEY_LAST_DEVICE_SELECT_LANGUAGE,new Gson().toJson(language));
    }

    /**
     * Returns null when no language has been saved, so callers must handle null.
     */
    public static AppLanguage getLastSelectLanguage() {
        String s = getString(SPACE_COMMON_CONFIG, KEY_LAST_DEVICE_SELECT_LANGUAGE);
        if(!TextUtils.isEmpty(s)) {
            return new Gson().fromJson(s,AppLanguage.class);
        }
        return null;
    }

    /**
     * The null default lets callers tell an unset key apart from a stored value.
     */
    private static String getString(String space, String name) {
        return MyApplication.getInstance().getSharedPreferences(space,
                Context.MODE_PRIVATE).getString(name, null);
    }

    /**
     * apply() commits to memory at once and writes to disk in the background, so an immediate read
     * sees the new value.
     */
    private static void putString(String space, String name, String value) {
        MyApplication.getInstance().getSharedPreferences(space,
                Context.MODE_PRIVATE).edit().putString(name, value).apply();
    }

    private static boolean getBoolean(String space, String name, boolean defValue) {
        return MyApplication.getInstance().getSharedPreferences(space,
                Context.MODE_PRIVATE).getBoolean(name, defValue);
    }

    /**
     * Uses the same asynchronous apply() as putString; the monitoring-switch setters write through
     * it.
     */
    private static void putBoolean(String space, String name, boolean value) {
        MyApplication.getInstance().getSharedPreferences(space,
                Context.MODE_PRIVATE).edit().putBoolean(name, value).apply();
    }
}
