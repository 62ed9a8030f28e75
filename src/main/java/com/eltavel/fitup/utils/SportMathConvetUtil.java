package com.eltavel.fitup.utils;

import java.util.Locale;

/**
 * Sport values as shown: durations, distances and temperatures.
 */
public class SportMathConvetUtil {

    /** Seconds as HH:mm:ss. */
    public static String parseTimer(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Kilometres in miles. */
    public static float parseKm2Mile(float km) {
        return km * 0.621371f;
    }

    /** Degrees Celsius in Fahrenheit, to one decimal. */
    public static float parseCentigrade2Fahrenheit(float centigrade) {
        return FloatUtil.parser1Round(centigrade * 1.8f + 32);
    }
}
