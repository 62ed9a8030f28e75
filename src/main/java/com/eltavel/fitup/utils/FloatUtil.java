package com.eltavel.fitup.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FloatUtil {

    /** Rounded half up to one decimal. */
    public static float parser1Round(float value) {
        return new BigDecimal(Float.toString(value)).setScale(1, RoundingMode.HALF_UP).floatValue();
    }
}
