/*
 * Stand-in for the watch SDK's time-of-day value (the SDK is not served here).
 */
package com.veepoo.protocol.model.datas;

public class TimeData {
    public int hour;
    public int minute;

    public TimeData(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }
}
