package com.eltavel.fitup.sport.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sport record: its type (0 run, 1 ride, 2 indoor ride, 3 plank, 4 free training, 5 walk, 6 hiking,
 * 7 stepper, 8 boating, 9 elliptical machine, 10 football, 11 climb, 12 rope, 13 breath training,
 * 14 yoga, 15 spinning, 16 basketball, 17 tennis, 18 badminton, 19 baseball, 20 rugby), its start
 * time t in milliseconds, duration in seconds, distance in km and calories in kcal. show and
 * showSign are the row's expanded and edit-mode states on screen; they are not stored.
 */
public class SportInfoBean implements Parcelable {
    private int sportType;
    private long t;
    private long duration;
    private float distance;
    private float calories;
    private boolean show;
    private boolean showSign;

    public SportInfoBean() {
    }

    protected SportInfoBean(Parcel in) {
        sportType = in.readInt();
        t = in.readLong();
        duration = in.readLong();
        distance = in.readFloat();
        calories = in.readFloat();
    }

    public static final Creator<SportInfoBean> CREATOR = new Creator<SportInfoBean>() {
        @Override
        public SportInfoBean createFromParcel(Parcel in) {
            return new SportInfoBean(in);
        }

        @Override
        public SportInfoBean[] newArray(int size) {
            return new SportInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sportType);
        dest.writeLong(t);
        dest.writeLong(duration);
        dest.writeFloat(distance);
        dest.writeFloat(calories);
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isShowSign() {
        return showSign;
    }

    public void setShowSign(boolean showSign) {
        this.showSign = showSign;
    }
}
