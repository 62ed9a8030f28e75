package com.eltavel.fitup.health.model;

/** One weight record: kilograms, its day (yyyy-MM-dd) and its time in seconds. */
public class WeightInfoBean {
    private float weight;
    private String datestr;
    private long t;

    public float getWeight() { return weight; }

    public void setWeight(float weight) { this.weight = weight; }

    public String getDatestr() { return datestr; }

    public void setDatestr(String datestr) { this.datestr = datestr; }

    public long getT() { return t; }

    public void setT(long t) { this.t = t; }
}
