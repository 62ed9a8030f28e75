/*
 * Stand-in for the watch protocol library's continuous blood-fat reading (not served here): when
 * it was taken (milliseconds), whose and from which watch, and the value in mmol/L.
 */
package com.renrilin.ukprotocollibary.v2.entity;

public class JWBloodFatContinuousMonitoringInfo {
    public long time;
    public String userID;
    public String deviceMac;
    public float value;

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }
}
