package com.eltavel.fitup.deviceopt.model;

/** One hour's steps from the watch, by the hour's start (milliseconds). */
public class OneHourData {
    private final long time;
    private final int step;

    public OneHourData(long time, int step) {
        this.time = time;
        this.step = step;
    }

    public long getTime() {
        return time;
    }

    public int getStep() {
        return step;
    }
}
