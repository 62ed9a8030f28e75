/*
 * Holds a sitting reminder as start and end hour and minute, a threshold and an on/off flag. The
 * constructor sets all six fields once, and the class exposes none of them through a getter.
 */
package com.eltavel.fitup.deviceopt.model;

/** The watch's sitting reminder: period, threshold in minutes, on or off. */
public class LongSeat {
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private int threshold;
    private boolean open;

    public LongSeat(int startHour, int startMinute, int endHour, int endMinute, int threshold, boolean open) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.threshold = threshold;
        this.open = open;
    }
}
