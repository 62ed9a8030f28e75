/*
 * Holds a user's profile, goals and bound-watch details as plain fields with accessors and no
 * checks on values. VisitInfoDao copies the first twelve fields, name through wakeUpMinute, to and
 * from the visitInfo table. The device fields and profilePhoto are not stored there. clone makes a
 * shallow copy, but every field is a primitive or an immutable String, so changing the copy never
 * alters the original.
 */
package com.eltavel.fitup.login.model;

/**
 * A user's profile and targets.
 */
public class UserInfo implements Cloneable {
    private String name;
    private String gender;
    private String birthday;
    /**
     * No range is checked. VisitInfoDao stores it in an int column.
     */
    private int maxRate;
    /**
     * height, weight and targetWeight are floats, kept in float columns of visitInfo.
     */
    private float height;
    private float weight;
    private float targetWeight;
    private int targetStep;
    private int targetSleepPeriod;
    private int targetKcal;
    /**
     * No check keeps the hour or minute within a clock range, so a caller that needs a valid time
     * must validate it.
     */
    private int wakeUpHour;
    private int wakeUpMinute;
    private int deviceNumber;
    private String deviceName;
    private String deviceMac;
    private int deviceIsPair;
    private String profilePhoto;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getGender() { return gender; }

    public void setGender(String gender) { this.gender = gender; }

    public String getBirthday() { return birthday; }

    public void setBirthday(String birthday) { this.birthday = birthday; }

    public int getMaxRate() { return maxRate; }

    public void setMaxRate(int maxRate) { this.maxRate = maxRate; }

    public float getHeight() { return height; }

    public void setHeight(float height) { this.height = height; }

    public float getWeight() { return weight; }

    public void setWeight(float weight) { this.weight = weight; }

    public float getTargetWeight() { return targetWeight; }

    public void setTargetWeight(float targetWeight) { this.targetWeight = targetWeight; }

    public int getTargetStep() { return targetStep; }

    public void setTargetStep(int targetStep) { this.targetStep = targetStep; }

    public int getTargetSleepPeriod() { return targetSleepPeriod; }

    public void setTargetSleepPeriod(int targetSleepPeriod) { this.targetSleepPeriod = targetSleepPeriod; }

    public int getTargetKcal() { return targetKcal; }

    public void setTargetKcal(int targetKcal) { this.targetKcal = targetKcal; }

    public int getWakeUpHour() { return wakeUpHour; }

    public void setWakeUpHour(int wakeUpHour) { this.wakeUpHour = wakeUpHour; }

    public int getWakeUpMinute() { return wakeUpMinute; }

    public void setWakeUpMinute(int wakeUpMinute) { this.wakeUpMinute = wakeUpMinute; }

    public void setDeviceNumber(int deviceNumber) { this.deviceNumber = deviceNumber; }

    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }

    public void setDeviceMac(String deviceMac) { this.deviceMac = deviceMac; }

    /** 1 once a watch is bound. */
    public void setDeviceIsPair(int deviceIsPair) { this.deviceIsPair = deviceIsPair; }

    public String getProfilePhoto() { return profilePhoto; }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot be reached because the class implements Cloneable. AssertionError marks
            // the impossible case rather than returning null.
            throw new AssertionError(e);
        }
    }
}
