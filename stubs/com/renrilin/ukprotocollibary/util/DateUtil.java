/*
 * Stand-in for the watch protocol library's date helper (not served here): the text the stored
 * records carry beside their time, which sorts as the time does.
 */
package com.renrilin.ukprotocollibary.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** A time in milliseconds as yyyy-MM-dd HH:mm:ss. */
    public static String toTime2(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
