package com.eltavel.fitup.network;

/**
 * A forecast request: place, units ("m" metric), range, language code and the time (seconds) it
 * is for.
 */
public class QueryWeatherRequest {
    private String location;
    private String unit;
    private String range;
    private String lang;
    private long validSince;

    public void setLocation(String location) {
        this.location = location;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setValidSince(long validSince) {
        this.validSince = validSince;
    }
}
