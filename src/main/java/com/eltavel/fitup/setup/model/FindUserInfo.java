/*
 * Carries one found user between screens as a Parcelable; SendCareActivity, for example, reads one
 * from its "cared" extra. The parcel constructor and writeToParcel must handle the four strings in
 * the same order: userID, name, subUserName, username. Reordering either side swaps fields on the
 * receiving end.
 */
package com.eltavel.fitup.setup.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user of the app found among the phone's contacts: id, name, the name given as a sub-user and
 * the account (mobile number).
 */
public class FindUserInfo implements Parcelable {
    private String userID;
    private String name;
    private String subUserName;
    private String username;

    /**
     * Leaves every field null; the setters fill in the ID and name.
     */
    public FindUserInfo() {
    }

    protected FindUserInfo(Parcel in) {
        userID = in.readString();
        name = in.readString();
        subUserName = in.readString();
        username = in.readString();
    }

    public static final Creator<FindUserInfo> CREATOR = new Creator<FindUserInfo>() {
        @Override
        public FindUserInfo createFromParcel(Parcel in) {
            return new FindUserInfo(in);
        }

        @Override
        public FindUserInfo[] newArray(int size) {
            return new FindUserInfo[size];
        }
    };

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubUserName() {
        return subUserName;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
        dest.writeString(name);
        dest.writeString(subUserName);
        dest.writeString(username);
    }
}
