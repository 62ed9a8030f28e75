/*
 * One day of the daily array in a WeatherResultBean. Every value stays a String, so callers must
 * parse the numbers and handle null or non-numeric text themselves.
 */
package com.eltavel.fitup.network;

/** One day's forecast; the numbers come as texts. */
public class WeatherInfo {
    private String iconDay;
    private String tempMax;
    private String tempMin;
    private String humidity;
    private String uvIndex;

    public String getIconDay() {
        return iconDay;
    }

    public String getTempMax() {
        return tempMax;
    }

    public String getTempMin() {
        return tempMin;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getUvIndex() {
        return uvIndex;
    }
}
