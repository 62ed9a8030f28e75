/*
 * Stand-in for the watch SDK's logger (the SDK is not served here): the stand-in SDK writes no
 * log files, so its logging is off.
 */
package com.renrilin.ukprotocollibary.util;

public class SDKLogger {
    private static boolean isOpenLog;

    public static boolean isIsOpenLog() {
        return isOpenLog;
    }
}
