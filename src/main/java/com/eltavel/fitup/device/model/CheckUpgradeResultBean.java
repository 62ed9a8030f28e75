/*
 * A plain data holder for the outcome of a device upgrade check. It carries a result code with an
 * explanation, the target device (vendor type, number and name), the offered version as a numeric
 * code and a display name, an upgrade description and a file URL, plus a flag and MAC list for
 * assigned devices. The fields are set and read through paired accessors, with no checks on the
 * values. toString renders every field, using Arrays.toString so the MAC array shows its contents.
 */
package com.eltavel.fitup.device.model;

import java.util.Arrays;

public class CheckUpgradeResultBean {
    /**
     * result_code and explain are protected rather than private, so subclasses and classes in this
     * package can read and write them without the accessors.
     */
    protected int result_code;
    protected String explain;
    private String vendorType;
    /**
     * DeviceDataManager.checkHasOtaConfig picks a bean by deviceName and deviceNumber together, so
     * both must be filled for a bean to be found.
     */
    private int deviceNumber;
    private String deviceName;
    private int versionCode;
    private String versionName;
    private boolean assignDevice;//判断是否是定向设备
    /**
     * The getter returns this same array and the setter stores the caller's array, so a change
     * made through either reference shows up in the bean.
     */
    private String [] deviceMacs; //定向设备mac集合
    private String upgradeDes;
    private String fileUrl;


    public int getResult_code() {
        return result_code;
    }

    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getVendorType() {
        return vendorType;
    }

    public void setVendorType(String vendorType) {
        this.vendorType = vendorType;
    }

    public int getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(int deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }



    public boolean isAssignDevice() {
        return assignDevice;
    }

    public void setAssignDevice(boolean assignDevice) {
        this.assignDevice = assignDevice;
    }

    public String[] getDeviceMacs() {
        return deviceMacs;
    }

    public void setDeviceMacs(String[] deviceMacs) {
        this.deviceMacs = deviceMacs;
    }

    public String getUpgradeDes() {
        return upgradeDes;
    }

    public void setUpgradeDes(String upgradeDes) {
        this.upgradeDes = upgradeDes;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }


    @Override
    public String toString() {
        // Arrays.toString prints "null" for an absent MAC array instead of throwing.
        return "CheckUpgradeResultBean{" +
                "result_code=" + result_code +
                ", explain='" + explain + '\'' +
                ", vendorType='" + vendorType + '\'' +
                ", deviceNumber=" + deviceNumber +
                ", deviceName=" + deviceName +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", assignDevice=" + assignDevice +
                ", deviceMacs=" + Arrays.toString(deviceMacs) +
                ", upgradeDes='" + upgradeDes + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                '}';
    }
}
