/*
 * Carries a scanned watch between screens as a Parcelable; the parcel constructor reads the fields
 * back in the order writeToParcel writes them.
 */
package com.eltavel.fitup.device.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A watch as a scan finds it: name, signal, address and device number. */
public class DeviceInfoBean implements Parcelable {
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

    /**
     * Reads name, rssi, mac and devNum; this order must match writeToParcel, or the values land in
     * the wrong fields.
     */
    protected DeviceInfoBean(Parcel in) {
        name = in.readString();
        rssi = in.readInt();
        mac = in.readString();
        devNum = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild these beans, and arrays of them, from a parcel such as an
     * intent extra or a typed list.
     */
    public static final Creator<DeviceInfoBean> CREATOR = new Creator<DeviceInfoBean>() {
        @Override
        public DeviceInfoBean createFromParcel(Parcel in) {
            return new DeviceInfoBean(in);
        }

        @Override
        public DeviceInfoBean[] newArray(int size) {
            return new DeviceInfoBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(rssi);
        dest.writeString(mac);
        dest.writeInt(devNum);
    }

    /**
     * Returns zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public int getRssi() { return rssi; }

    public void setRssi(int rssi) { this.rssi = rssi; }

    public String getMac() { return mac; }

    public void setMac(String mac) { this.mac = mac; }
}
