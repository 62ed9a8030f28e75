/*
 * Stand-in for the watch protocol library's number helper (not served here).
 */
package com.renrilin.ukprotocollibary.v2.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class JWUtils {

    /** The value rounded half up to the given number of decimals. */
    public static float parserRound(int digits, float value) {
        return new BigDecimal(Float.toString(value)).setScale(digits, RoundingMode.HALF_UP).floatValue();
    }
}
