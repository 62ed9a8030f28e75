package com.eltavel.fitup.health.model;

import java.util.List;

/**
 * A page of the continuous blood-fat day pager: its day (yyyy-MM-dd), the chart's scale (max at
 * the top, min at the bottom), the day's average, its highest reading and its 24 hours.
 */
public class BloodFatContinuousMonitoringHeadBean {
    private String date;
    private float avg;
    private float max;
    private float min;
    private int highestRate;
    private List<BloodFatContinuousMonitoringStatisticsBean> dataList;

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }

    public float getAvg() { return avg; }

    public void setAvg(float avg) { this.avg = avg; }

    public float getMax() { return max; }

    public void setMax(float max) { this.max = max; }

    public float getMin() { return min; }

    public void setMin(float min) { this.min = min; }

    public void setHighestRate(int highestRate) { this.highestRate = highestRate; }

    public List<BloodFatContinuousMonitoringStatisticsBean> getDataList() { return dataList; }

    public void setDataList(List<BloodFatContinuousMonitoringStatisticsBean> dataList) { this.dataList = dataList; }
}
