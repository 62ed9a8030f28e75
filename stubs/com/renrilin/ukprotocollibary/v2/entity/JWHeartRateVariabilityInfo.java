/*
 * Stand-in for the watch protocol library's heart-rate-variability reading (not served here):
 * when it was taken (milliseconds), whose and from which watch, and the value in ms.
 */
package com.renrilin.ukprotocollibary.v2.entity;

public class JWHeartRateVariabilityInfo {
    public long time;
    public String userID;
    public String deviceMac;
    public int value;
}
