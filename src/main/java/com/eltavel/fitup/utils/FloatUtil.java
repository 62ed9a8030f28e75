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

    /** Rounded half up to two decimals. */
    public static float parser2(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    /** A blood-fat scale's top: the next whole mmol/L above max (3.4 and 3 give 4). */
    public static Float formatBloodFatMax(float max) {
        return (float) Math.floor(max) + 1;
    }

    /** A blood-fat scale's bottom: the whole mmol/L at or below min (1.6 gives 1). */
    public static Float formatBloodFatMin(float min) {
        return (float) Math.floor(min);
    }

    /** A uric-acid scale's top: the next hundred µmol/L above max (420 and 400 give 500). */
    public static int formatUricAcidMax(int max) {
        return (max / 100 + 1) * 100;
    }

    /** A uric-acid scale's bottom: the hundred µmol/L at or below min (360 gives 300). */
    public static int formatUricAcidMin(int min) {
        return min / 100 * 100;
    }
}
