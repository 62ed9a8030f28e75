package com.eltavel.fitup.health.model;

import java.util.List;

/**
 * The continuous uric-acid readings (µmol/L) of a span starting at time (an hour, a day): the
 * highest, the lowest and the average, 0 for a span without readings.
 */
public class UricAcidContinuousMonitoringStatisticsBean {
    public long time;
    public int max;
    public int min;
    public float avg;
    public List<Integer> dataList;

    public UricAcidContinuousMonitoringStatisticsBean(long time) {
        this.time = time;
    }

    public UricAcidContinuousMonitoringStatisticsBean(long time, int max, int min, float avg, List<Integer> dataList) {
        this.time = time;
        this.max = max;
        this.min = min;
        this.avg = avg;
        this.dataList = dataList;
    }
}
