/*
 * A plain holder with a getter and setter for each of its five fields; it converts and checks
 * nothing, so a field stays null, or 0, until its setter runs.
 */
package com.eltavel.fitup.health.model;

/** The functions a watch reported, as text, kept by time and day. */
public class DevFunBean {
    private String dataType;
    private long t;
    private String datestr;
    private String mac;
    /**
     * Kept as one string; nothing in this class splits it into separate functions.
     */
    private String devFunc;

    public String getDataType() { return dataType; }

    public void setDataType(String dataType) { this.dataType = dataType; }

    public long getT() { return t; }

    public void setT(long t) { this.t = t; }

    public String getDatestr() { return datestr; }

    public void setDatestr(String datestr) { this.datestr = datestr; }

    public String getMac() { return mac; }

    public void setMac(String mac) { this.mac = mac; }

    public String getDevFunc() { return devFunc; }

    public void setDevFunc(String devFunc) { this.devFunc = devFunc; }
}
