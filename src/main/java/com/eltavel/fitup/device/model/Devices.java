package com.eltavel.fitup.device.model;

/** The user's watch: name, address, signal, whether it is connected, its number and firmware. */
public class Devices {
    private String name;
    private String mac;
    private String rssi;
    private boolean connect;
    private int devNum;
    private String devFm;
    private int failIndent;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getMac() { return mac; }

    public void setMac(String mac) { this.mac = mac; }

    public String getRssi() { return rssi; }

    public void setRssi(String rssi) { this.rssi = rssi; }

    public boolean isConnect() { return connect; }

    public void setConnect(boolean connect) { this.connect = connect; }

    public int getDevNum() { return devNum; }

    public void setDevNum(int devNum) { this.devNum = devNum; }

    public String getDevFm() { return devFm; }

    public void setDevFm(String devFm) { this.devFm = devFm; }

    /** The code of the last failed connection. */
    public int getFailIndent() { return failIndent; }
}
