package com.eltavel.fitup.device.model;

/** A watch as a scan finds it: name, signal, address and device number. */
public class DeviceInfoBean {
    private String name;
    private int rssi;
    private String mac;
    private int devNum;

    public DeviceInfoBean() {
    }

    public DeviceInfoBean(String name, int rssi, String mac, int devNum) {
        this.name = name;
        this.rssi = rssi;
        this.mac = mac;
        this.devNum = devNum;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public int getRssi() { return rssi; }

    public void setRssi(int rssi) { this.rssi = rssi; }

    public String getMac() { return mac; }

    public void setMac(String mac) { this.mac = mac; }
}
