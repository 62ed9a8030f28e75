/*
 * Groups the watches of one type found in a scan and travels as a Parcelable; every field is final
 * and set once by a constructor.
 */
package com.eltavel.fitup.device.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One watch type a scan found: its type name (which picks the product picture), the name and
 * signal it shows, and the watches of that type found.
 */
public class DeviceScanBean implements Parcelable {
    private final String typeName;
    private final String name;
    private final int rssi;
    private final List<DeviceInfoBean> results;

    public DeviceScanBean(String typeName, String name, int rssi, List<DeviceInfoBean> results) {
        this.typeName = typeName;
        this.name = name;
        this.rssi = rssi;
        this.results = results;
    }

    /**
     * Reads fields in writeToParcel's order; the list is rebuilt with DeviceInfoBean.CREATOR, and
     * a null list written by writeTypedList comes back as null.
     */
    protected DeviceScanBean(Parcel in) {
        typeName = in.readString();
        name = in.readString();
        rssi = in.readInt();
        results = in.createTypedArrayList(DeviceInfoBean.CREATOR);
    }

    public static final Creator<DeviceScanBean> CREATOR = new Creator<DeviceScanBean>() {
        @Override
        public DeviceScanBean createFromParcel(Parcel in) {
            return new DeviceScanBean(in);
        }

        @Override
        public DeviceScanBean[] newArray(int size) {
            return new DeviceScanBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeName);
        dest.writeString(name);
        dest.writeInt(rssi);
        dest.writeTypedList(results);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTypeName() { return typeName; }

    public String getName() { return name; }

    public int getRssi() { return rssi; }

    /**
     * Returns the very list handed to the constructor, so changes made through it show in this
     * bean.
     */
    public List<DeviceInfoBean> getResults() { return results; }
}
