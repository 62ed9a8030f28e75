package com.eltavel.fitup.health.model;

/** A day's average heart rate and its date (yyyy-MM-dd). */
public class AvgRateBean {
    private String date;
    private float avgRate;

    public String getDate() { return date; }

    public float getAvgRate() { return avgRate; }
}
