/*
 * Stand-in for the watch protocol library's wear of one assessment day (not served here): 1 when
 * the watch was worn in the day, and in the night, else 0.
 */
package com.renrilin.ukprotocollibary.v2.entity;

public class JWCycleDayStatus {
    public int day;
    public int night;
}
