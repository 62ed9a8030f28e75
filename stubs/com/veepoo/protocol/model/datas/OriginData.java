/*
 * Stand-in for the watch SDK's five-minute record (the SDK is not served here): when it was taken
 * and the heart rate the watch measured.
 */
package com.veepoo.protocol.model.datas;

public class OriginData {
    private final long time;
    private final int rateValue;

    /** time: milliseconds; rateValue: beats per minute. */
    public OriginData(long time, int rateValue) {
        this.time = time;
        this.rateValue = rateValue;
    }

    public long getTime() {
        return time;
    }

    public int getRateValue() {
        return rateValue;
    }
}
