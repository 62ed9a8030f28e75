package com.eltavel.fitup.health.model;

import java.util.List;

/** A day's heart-rate variability: its readings, their average, highest and lowest, and the health index. */
public class HrvStatisticsBean {
    private long time;
    private List<Integer> hrvs;
    private int avgHrv;
    private int max;
    private int min;
    private int index;

    public long getTime() { return time; }

    public List<Integer> getHrvs() { return hrvs; }

    public int getAvgHrv() { return avgHrv; }

    public int getMax() { return max; }

    public int getMin() { return min; }

    public int getIndex() { return index; }
}
