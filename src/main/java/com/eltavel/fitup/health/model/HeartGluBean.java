package com.eltavel.fitup.health.model;

/** One reading of a list of readings: its value and when it was taken (milliseconds). */
public class HeartGluBean {
    private float rate;
    private long time;

    public float getRate() { return rate; }

    public void setRate(float rate) { this.rate = rate; }

    public long getTime() { return time; }

    public void setTime(long time) { this.time = time; }
}
