package com.eltavel.fitup.sport.model;

/**
 * One day of one sport type: t is the day's first start time (ms); the totals add up the day's
 * records (distance in km, duration in seconds, calories in kcal).
 */
public class SportStatisticsBean {
    private final long t;
    private final float totalDistance;
    private final long totalDuration;
    private final float totalCalories;

    public SportStatisticsBean(long t, float totalDistance, long totalDuration, float totalCalories) {
        this.t = t;
        this.totalDistance = totalDistance;
        this.totalDuration = totalDuration;
        this.totalCalories = totalCalories;
    }

    public long getT() {
        return t;
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public float getTotalCalories() {
        return totalCalories;
    }
}
