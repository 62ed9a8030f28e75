/*
 * Carries the night turn-over-wrist setting. The constructor stores the on/off flag, the TimeData
 * start and end, and the level. The getters hand these values back unchanged, and the class has no
 * setters, so the values stay as constructed.
 */
package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.datas.TimeData;

/** The watch's night turn-over-wrist setting: on or off, period and level. */
public class NightTurn {
    private boolean open;
    private TimeData startTime;
    private TimeData endTime;
    private int level;

    public NightTurn(boolean open, TimeData startTime, TimeData endTime, int level) {
        this.open = open;
        this.startTime = startTime;
        this.endTime = endTime;
        this.level = level;
    }

    public boolean isNightTureWirsteStatusOpen() {
        return open;
    }

    public TimeData getStartTime() {
        return startTime;
    }

    public TimeData getEndTime() {
        return endTime;
    }

    public int getLevel() {
        return level;
    }
}
