/*
 * Stand-in for the watch protocol library's blood-fat assessment (not served here): whose and from
 * which watch, when the assessment started, when its result came (valueTime, 0 while there is
 * none) and when it ended (milliseconds), the result, and the day and night wear of each day.
 */
package com.renrilin.ukprotocollibary.v2.entity;

import java.util.List;

public class JWBloodFatInfo {
    public String userID;
    public String deviceMac;
    public long cycleStartTime;
    public long valueTime;
    public long cycleEndTime;
    public int evaluationResult;
    public List<JWCycleDayStatus> dayStatusList;
}
