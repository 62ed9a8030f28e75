/*
 * Stand-in for the watch protocol library's date helper (not served here): a time as local
 * "yyyy-MM-dd HH:mm:ss", which sorts as the times do.
 */
package com.renrilin.ukprotocollibary.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String toTime2(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
