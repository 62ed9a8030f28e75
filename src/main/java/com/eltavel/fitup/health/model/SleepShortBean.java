/*
 * A read-only holder with getters only and no constructor arguments, so its private fields can be
 * filled only by reflection; fields never filled read 0 or null.
 */
package com.eltavel.fitup.health.model;

/** A day's sleep in minutes by stage, and its date (yyyy-MM-dd). */
public class SleepShortBean {
    private String date;
    private int lowSleep;
    private int deepSleep;
    private int eyeMoveSleep;
    private int awakeSleep;
    /**
     * Held as its own value; nothing here checks it against the four stages.
     */
    private int totalSleep;

    public String getDate() { return date; }

    public int getLowSleep() { return lowSleep; }

    public int getDeepSleep() { return deepSleep; }

    public int getEyeMoveSleep() { return eyeMoveSleep; }

    public int getAwakeSleep() { return awakeSleep; }

    public int getTotalSleep() { return totalSleep; }
}
