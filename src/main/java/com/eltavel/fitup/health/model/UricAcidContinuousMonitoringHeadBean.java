package com.eltavel.fitup.health.model;

import java.util.List;

/**
 * A page of the continuous uric-acid day pager: its day (yyyy-MM-dd), the chart's scale (max at
 * the top, min at the bottom), the day's average, its highest reading and its 24 hours.
 */
public class UricAcidContinuousMonitoringHeadBean {
    private String date;
    private float avg;
    private int max;
    private int min;
    private int highestRate;
    private List<UricAcidContinuousMonitoringStatisticsBean> dataList;

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }

    public float getAvg() { return avg; }

    public void setAvg(float avg) { this.avg = avg; }

    public int getMax() { return max; }

    public void setMax(int max) { this.max = max; }

    public int getMin() { return min; }

    public void setMin(int min) { this.min = min; }

    public void setHighestRate(int highestRate) { this.highestRate = highestRate; }

    public List<UricAcidContinuousMonitoringStatisticsBean> getDataList() { return dataList; }

    public void setDataList(List<UricAcidContinuousMonitoringStatisticsBean> dataList) { this.dataList = dataList; }
}
