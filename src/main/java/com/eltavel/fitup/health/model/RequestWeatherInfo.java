package com.eltavel.fitup.health.model;

import com.qweather.sdk.bean.geo.GeoBean;

/** The last weather request, stored as JSON: when and where it was made, and the place it found. */
public class RequestWeatherInfo {
    public GeoBean locationCity;
    public double lat;
    public double lon;
    public long requestTime;
}
