/*
 * Stand-in for the watch protocol library's stored uric-acid assessment (not served here): one
 * cycle of a user's watch, when its value came and the cycle ended, the result and the days worn.
 */
package com.renrilin.ukprotocollibary.v2.db.entity;

public class UricAcidInfo {
    public long cycleStartTime;
    public String userID;
    public String deviceMac;
    public long valueTime;
    public long cycleEndTime;
    public int evaluationResult;
    public int dayStatusList;
}
