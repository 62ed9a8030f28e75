package com.eltavel.fitup.health.model;

/** A run of one sleep stage: the stage and how many steps it lasts. */
public class SleepDetail {
    private int type;
    private int count;

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public int getCount() { return count; }

    public void setCount(int count) { this.count = count; }
}
