package com.eltavel.fitup.deviceopt.model;

/** One night's sleep from the watch: fell asleep and woke up (milliseconds), deep and light sleep in minutes. */
public class Sleep {
    private final long sleepDown;
    private final long sleepUp;
    private final int deepSleepTime;
    private final int lowSleepTime;

    public Sleep(long sleepDown, long sleepUp, int deepSleepTime, int lowSleepTime) {
        this.sleepDown = sleepDown;
        this.sleepUp = sleepUp;
        this.deepSleepTime = deepSleepTime;
        this.lowSleepTime = lowSleepTime;
    }

    public long getSleepDown() {
        return sleepDown;
    }

    public long getSleepUp() {
        return sleepUp;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public int getLowSleepTime() {
        return lowSleepTime;
    }
}
