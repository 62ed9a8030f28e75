package com.eltavel.fitup.deviceopt.model;

/** The watch's automatic heart-rate detection, on or off. */
public class HrDetect {
    private final boolean open;

    public HrDetect(boolean open) {
        this.open = open;
    }
}
