package com.eltavel.fitup.health.model;

/**
 * A night's sleep: when it began and ended (milliseconds), and its stages, either as JSON runs
 * (oneSleLine) or one digit per step (sleepLine).
 */
public class SleepDataBean {
    private long sleepDown;
    private long sleepUp;
    private String oneSleLine;
    private String sleepLine;

    public long getSleepDown() { return sleepDown; }

    public long getSleepUp() { return sleepUp; }

    public String getOneSleLine() { return oneSleLine; }

    public String getSleepLine() { return sleepLine; }
}
