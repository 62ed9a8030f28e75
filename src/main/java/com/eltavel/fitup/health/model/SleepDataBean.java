package com.eltavel.fitup.health.model;

/**
 * A stored night's sleep: deep and light sleep in minutes; when it began and ended (milliseconds),
 * and its stages, either as JSON runs (oneSleLine) or one digit per step (sleepLine).
 */
public class SleepDataBean {
    private final int deepSleepTime;
    private final int lowSleepTime;
    private long sleepDown;
    private long sleepUp;
    private String oneSleLine;
    private String sleepLine;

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

    public long getSleepDown() { return sleepDown; }

    public long getSleepUp() { return sleepUp; }

    public String getOneSleLine() { return oneSleLine; }

    public String getSleepLine() { return sleepLine; }
}
