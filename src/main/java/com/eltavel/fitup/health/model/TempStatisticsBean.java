package com.eltavel.fitup.health.model;

import java.util.List;

/** A day's temperatures (°C): its readings, their average, highest and lowest. */
public class TempStatisticsBean {
    private long time;
    private List<Float> temps;
    private float avgTemp;
    private float max;
    private float min;

    public long getTime() { return time; }

    public List<Float> getTemps() { return temps; }

    public float getAvgTemp() { return avgTemp; }

    public float getMax() { return max; }

    public float getMin() { return min; }
}
