package com.eltavel.fitup.login.model;

/** A sub-user of the signed-in account: name, whether it is the one selected, and its bound watch. */
public class SubUserInfo {
    private String name;
    private boolean selectFlag;
    private int deviceIsPair;
    private String deviceMac;

    public String getName() { return name; }

    public boolean isSelectFlag() { return selectFlag; }

    /** 1 while a watch is bound to this sub-user. */
    public int getDeviceIsPair() { return deviceIsPair; }

    public String getDeviceMac() { return deviceMac; }
}
