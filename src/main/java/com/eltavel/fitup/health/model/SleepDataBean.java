package com.eltavel.fitup.health.model;

/** A stored night's sleep: deep and light sleep in minutes. */
public class SleepDataBean {
    private final int deepSleepTime;
    private final int lowSleepTime;

    public SleepDataBean(int deepSleepTime, int lowSleepTime) {
        this.deepSleepTime = deepSleepTime;
        this.lowSleepTime = lowSleepTime;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public int getLowSleepTime() {
        return lowSleepTime;
    }
}
