/*
 * Holds the found users as an array that crosses screens inside a Parcel. It is written with
 * writeTypedArray and read back with createTypedArray using FindUserInfo.CREATOR, so each element
 * goes through FindUserInfo's own parcel methods.
 */
package com.eltavel.fitup.setup.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The server's answer to which of the phone's contacts use the app. */
public class FindUserResult implements Parcelable {
    private FindUserInfo[] users;

    protected FindUserResult(Parcel in) {
        // Each element is rebuilt by FindUserInfo's parcel constructor, in the order it was
        // written.
        users = in.createTypedArray(FindUserInfo.CREATOR);
    }

    public static final Creator<FindUserResult> CREATOR = new Creator<FindUserResult>() {
        @Override
        public FindUserResult createFromParcel(Parcel in) {
            return new FindUserResult(in);
        }

        @Override
        public FindUserResult[] newArray(int size) {
            return new FindUserResult[size];
        }
    };

    public FindUserInfo[] getUsers() {
        return users;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(users, flags);
    }
}
