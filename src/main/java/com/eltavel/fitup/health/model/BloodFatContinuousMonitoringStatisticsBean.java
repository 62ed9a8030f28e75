package com.eltavel.fitup.health.model;

import java.util.List;

/**
 * The continuous blood-fat readings (mmol/L) of a span starting at time (an hour, a day): the
 * highest, the lowest and the average, 0 for a span without readings.
 */
public class BloodFatContinuousMonitoringStatisticsBean {
    public long time;
    public float max;
    public float min;
    public float avg;
    public List<Float> dataList;

    public BloodFatContinuousMonitoringStatisticsBean(long time) {
        this.time = time;
    }

    public BloodFatContinuousMonitoringStatisticsBean(long time, float max, float min, float avg, List<Float> dataList) {
        this.time = time;
        this.max = max;
        this.min = min;
        this.avg = avg;
        this.dataList = dataList;
    }
}
