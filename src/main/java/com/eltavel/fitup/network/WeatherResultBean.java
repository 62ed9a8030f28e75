package com.eltavel.fitup.network;

/** A forecast: code "200" when found, and one entry a day starting today. */
public class WeatherResultBean {
    private String code;
    private WeatherInfo[] daily;

    public String getCode() {
        return code;
    }

    public WeatherInfo[] getDaily() {
        return daily;
    }
}
