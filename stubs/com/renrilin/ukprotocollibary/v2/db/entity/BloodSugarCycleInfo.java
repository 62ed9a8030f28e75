/*
 * Stand-in for the watch protocol library's stored blood-sugar cycle assessment (not served here): the
 * assessment's fields as one row, its day list kept as one int (convertDayStatusList).
 */
package com.renrilin.ukprotocollibary.v2.db.entity;

import com.renrilin.ukprotocollibary.v2.entity.JWCycleDayStatus;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodSugarCycleInfo;

import java.util.List;

public class BloodSugarCycleInfo {
    public long cycleStartTime;
    public String userID;
    public String deviceMac;
    public long valueTime;
    public long cycleEndTime;
    public int evaluationResult;
    public int dayStatusList;

    public BloodSugarCycleInfo() {
    }

    public BloodSugarCycleInfo(JWBloodSugarCycleInfo info) {
        cycleStartTime = info.cycleStartTime;
        userID = info.userID;
        deviceMac = info.deviceMac;
        valueTime = info.valueTime;
        cycleEndTime = info.cycleEndTime;
        evaluationResult = info.evaluationResult;
        dayStatusList = convertDayStatusList(info.dayStatusList);
    }

    /** Larger when the list has more days, or the same days with more wear. */
    public static int convertDayStatusList(List<JWCycleDayStatus> list) {
        return DayStatusCodec.encode(list);
    }

    public JWBloodSugarCycleInfo convertToJWBloodSugarCycleInfo() {
        JWBloodSugarCycleInfo info = new JWBloodSugarCycleInfo();
        info.cycleStartTime = cycleStartTime;
        info.userID = userID;
        info.deviceMac = deviceMac;
        info.valueTime = valueTime;
        info.cycleEndTime = cycleEndTime;
        info.evaluationResult = evaluationResult;
        info.dayStatusList = DayStatusCodec.decode(dayStatusList);
        return info;
    }
}
