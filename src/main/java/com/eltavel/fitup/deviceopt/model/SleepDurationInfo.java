package com.eltavel.fitup.deviceopt.model;

/** A run of one sleep stage as the watch sends it: minutes and stage (1, 4, 5 awake, 2 light, 3 deep). */
public class SleepDurationInfo {
    private int duration;
    private int type;

    public int getDuration() { return duration; }

    public int getType() { return type; }
}
