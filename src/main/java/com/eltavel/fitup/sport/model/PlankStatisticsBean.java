package com.eltavel.fitup.sport.model;

/**
 * One day of plank: t is the day's first start time (ms), the total and the longest plank of the
 * day in seconds.
 */
public class PlankStatisticsBean {
    private final long t;
    private final long totalDuration;
    private final long maxDuration;

    public PlankStatisticsBean(long t, long totalDuration, long maxDuration) {
        this.t = t;
        this.totalDuration = totalDuration;
        this.maxDuration = maxDuration;
    }

    public long getT() {
        return t;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public long getMaxDuration() {
        return maxDuration;
    }
}
