package com.eltavel.fitup.health.model;

/** Where a sync of a watch stopped: its last day and the position within it. */
public class DifferentialSync {
    private String deviceMac;
    private String lastDate;
    private int position;

    public String getDeviceMac() { return deviceMac; }

    public void setDeviceMac(String deviceMac) { this.deviceMac = deviceMac; }

    public String getLastDate() { return lastDate; }

    public void setLastDate(String lastDate) { this.lastDate = lastDate; }

    public int getPosition() { return position; }

    public void setPosition(int position) { this.position = position; }
}
