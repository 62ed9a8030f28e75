/*
 * Holds device status copied from a PwdData: check status, device number, firmware version number
 * and strings, and wear-detect support. It also holds battery, mode, font, platform and MAC values
 * that only the setters fill in. An instance starts either from fixed placeholder defaults or from
 * a PwdData, and is then updated field by field through the setters.
 */
package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.datas.PwdData;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.enums.EPwdStatus;

public class PwdInfo {
    /**
     * Defaults to CHECK_AND_TIME_SUCCESS in the no-arg constructor, so a fresh instance reports
     * success until a real status is set.
     */
    private EPwdStatus mStatus;

    private int deviceNumber;

    private int deviceVersionNumber;

    private String deviceVersion;

    private String deviceTestVersion;

    private int batteryType;

    /**
     * Starts at -1 in both constructors, so a value of -1 means no battery reading has been stored
     * yet.
     */
    private int DeviceBattery;

    private int batteryStatus;

    private int batteryValue;

    private EFunctionStatus wearDetectFunction;

    private int mode1Version;

    private String mode1Str;

    private int fontVersionCode;

    private String fontVersionName;

    /**
     * Neither constructor assigns platform or deviceMac, so they keep Java defaults, 0 and null,
     * until their setters run.
     */
    private int platform;
    private String deviceMac;

    public PwdInfo() {
        mStatus = EPwdStatus.CHECK_AND_TIME_SUCCESS;
        deviceNumber = 0;
        deviceVersionNumber = 0;
        deviceVersion = "0.0.0";
        deviceTestVersion = "0.0.0";
        batteryType = 0;
        DeviceBattery = -1;
        batteryStatus = 0;
        batteryValue = 0;
        // Wear detection is treated as unsupported until told otherwise.
        wearDetectFunction = EFunctionStatus.UNSUPPORT;
        mode1Version = 0;
        mode1Str = "0.0.0.0";
        fontVersionCode = 0;
        fontVersionName = "0.0.0.0";
    }

    /**
     * pwdData must not be null because it is dereferenced immediately. Only the status, device
     * number, version number and strings and wear-detect status come from it; the battery, mode
     * and font fields get the same defaults as the no-arg constructor.
     */
    public PwdInfo(PwdData pwdData) {
        mStatus = pwdData.getmStatus();
        deviceNumber = pwdData.getDeviceNumber();
        deviceVersionNumber = pwdData.getDeviceVersionNumber();
        deviceVersion = pwdData.getDeviceVersion();
        deviceTestVersion = pwdData.getDeviceTestVersion();
        wearDetectFunction = pwdData.getWearDetectFunction();
        batteryType = 0;
        DeviceBattery = -1;
        batteryStatus = 0;
        batteryValue = 0;
        mode1Version = 0;
        mode1Str = "0.0.0.0";
        fontVersionCode = 0;
        fontVersionName = "0.0.0.0";
    }

    public EPwdStatus getmStatus() {
        return mStatus;
    }

    public void setmStatus(EPwdStatus mStatus) {
        this.mStatus = mStatus;
    }

    public int getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(int deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public int getDeviceVersionNumber() {
        return deviceVersionNumber;
    }

    public void setDeviceVersionNumber(int deviceVersionNumber) {
        this.deviceVersionNumber = deviceVersionNumber;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getDeviceTestVersion() {
        return deviceTestVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    /**
     * Despite the parameter name, this only writes deviceTestVersion; deviceVersion is left
     * unchanged.
     */
    public void setDeviceTestVersion(String deviceVersion) {
        this.deviceTestVersion = deviceVersion;
    }

    /**
     * Returns the capitalised DeviceBattery field, which stays -1 until setDeviceBattery is
     * called.
     */
    public int getDeviceBattery() {
        return DeviceBattery;
    }

    public void setDeviceBattery(int deviceBattery) {
        DeviceBattery = deviceBattery;
    }

    public int getBatteryType() {
        return batteryType;
    }

    public void setBatteryType(int batteryType) {
        this.batteryType = batteryType;
    }

    public int getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public int getBatteryValue() {
        return batteryValue;
    }

    public void setBatteryValue(int batteryValue) {
        this.batteryValue = batteryValue;
    }

    public EFunctionStatus getWearDetectFunction() {
        return wearDetectFunction;
    }

    public void setWearDetectFunction(EFunctionStatus wearDetectFunction) {
        this.wearDetectFunction = wearDetectFunction;
    }

    public int getMode1Version() {
        return mode1Version;
    }

    public void setMode1Version(int mode1Version) {
        this.mode1Version = mode1Version;
    }

    public String getMode1Str() {
        return mode1Str;
    }

    public void setMode1Str(String mode1Str) {
        this.mode1Str = mode1Str;
    }

    public int getFontVersionCode() {
        return fontVersionCode;
    }

    public void setFontVersionCode(int fontVersionCode) {
        this.fontVersionCode = fontVersionCode;
    }

    public String getFontVersionName() {
        return fontVersionName;
    }

    public void setFontVersionName(String fontVersionName) {
        this.fontVersionName = fontVersionName;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    @Override
    public String toString() {
        // Log text labels fontVersionCode and fontVersionName as mode3Version and mode3Str, and
        // leaves out platform and deviceMac.
        return "PwdInfo{" +
                "mStatus=" + mStatus +
                ", deviceNumber=" + deviceNumber +
                ", deviceVersionNumber=" + deviceVersionNumber +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", deviceTestVersion='" + deviceTestVersion + '\'' +
                ", batteryType=" + batteryType +
                ", DeviceBattery=" + DeviceBattery +
                ", batteryStatus=" + batteryStatus +
                ", batteryValue=" + batteryValue +
                ", wearDetectFunction=" + wearDetectFunction +
                ", mode1Version=" + mode1Version +
                ", mode1Str='" + mode1Str + '\'' +
                ", mode3Version=" + fontVersionCode +
                ", mode3Str='" + fontVersionName + '\'' +
                '}';
    }
}
