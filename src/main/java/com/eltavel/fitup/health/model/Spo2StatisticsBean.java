package com.eltavel.fitup.health.model;

/** Ten minutes of a night's breathing: respiration rate, movement, hypoxia time and cardiac load. */
public class Spo2StatisticsBean {
    private long time;
    private int avgRespirationRate;
    private int sumSport;
    private int avgHypoxiaTime;
    private int avgCardiacLoad;

    public long getTime() { return time; }

    public int getAvgRespirationRate() { return avgRespirationRate; }

    public int getSumSport() { return sumSport; }

    public int getAvgHypoxiaTime() { return avgHypoxiaTime; }

    public int getAvgCardiacLoad() { return avgCardiacLoad; }
}
