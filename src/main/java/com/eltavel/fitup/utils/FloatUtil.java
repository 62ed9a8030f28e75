package com.eltavel.fitup.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class FloatUtil {

    /** Shown with one decimal ("5.0"). */
    public static String parser1(float value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /** Rounded half up to one decimal. */
    public static float parser1Round(float value) {
        return new BigDecimal(Float.toString(value)).setScale(1, RoundingMode.HALF_UP).floatValue();
    }
}
