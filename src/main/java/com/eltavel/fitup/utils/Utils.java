package com.eltavel.fitup.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerReadHealthPacket;

/**
 * Helpers of the health screens: the phone's position, distances, the weather as the watch codes
 * it, the watch's measuring status and text placeholders.
 */
public class Utils {

    /** The newest last-known fix of the enabled location providers; null without one. */
    public static Location getLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException e) {
                Logger.i("Utils", "no location permission for " + provider);
            }
        }
        return newest;
    }

    /** Great-circle distance in kilometres between two positions given in degrees. */
    public static double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The watch's weather code for a weather-service icon code: 0 sunny (100, 150), 1 cloudy
     * (other 1xx), 2 rain (3xx), 3 snow (4xx), 4 fog, haze or dust (5xx), 5 anything else.
     */
    public static int parseWeather2UK(String icon) {
        int code;
        try {
            code = Integer.parseInt(icon.trim());
        } catch (RuntimeException e) {
            return 5;
        }
        if (code == 100 || code == 150) {
            return 0;
        }
        switch (code / 100) {
            case 1:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            default:
                return 5;
        }
    }

    /** The day's temperature taken for now: halfway between its highest and lowest. */
    public static int calculateCurTemperature(int max, int min) {
        return Math.round((max + min) / 2f);
    }

    /** True while the watch is busy measuring (its status is not 0). */
    public static boolean checkHealthStatus(ApplicationLayerReadHealthPacket packet) {
        return packet.getStatus() != 0;
    }

    /** The text with its placeholder %s replaced by the value. */
    public static String replaceString(String format, String value) {
        return format.replace("%s", value);
    }
}
