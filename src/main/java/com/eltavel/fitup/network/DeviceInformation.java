package com.eltavel.fitup.network;

/** A bound watch as the server records it: its mac, device number, firmware version and owner. */
public class DeviceInformation {
    private String devMac;
    private int devNum;
    private int devVer;
    private String devVerStr;
    private String userID;

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public void setDevNum(int devNum) {
        this.devNum = devNum;
    }

    public void setDevVer(int devVer) {
        this.devVer = devVer;
    }

    public void setDevVerStr(String devVerStr) {
        this.devVerStr = devVerStr;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
