/*
 * Holds a do-not-disturb window as an on/off flag plus start and end hour and minute. The
 * constructor sets all five fields, and the class has no getters.
 */
package com.eltavel.fitup.deviceopt.model;

/** The watch's do-not-disturb period. */
public class Disturb {
    private boolean open;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    public Disturb(boolean open, int startHour, int startMinute, int endHour, int endMinute) {
        this.open = open;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }
}
