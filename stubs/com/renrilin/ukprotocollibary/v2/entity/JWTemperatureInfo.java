/*
 * Stand-in for the watch protocol library's temperature reading (not served here): when it was
 * taken (milliseconds), whose and from which watch, the shown and the measured value in °C, and
 * whether the watch was worn and the value compensated.
 */
package com.renrilin.ukprotocollibary.v2.entity;

public class JWTemperatureInfo {
    public long time;
    public String userID;
    public String deviceMac;
    public float temperatureValue;
    public float temperatureOriginValue;
    public boolean wearStatus;
    public boolean compensationStatus;
}
