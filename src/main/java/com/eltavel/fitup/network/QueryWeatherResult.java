package com.eltavel.fitup.network;

import com.eltavel.fitup.common.BaseResultBean;

/** The server's answer to a forecast request: the forecast as a JSON text (a WeatherResultBean). */
public class QueryWeatherResult extends BaseResultBean {
    private String weatherJson;

    public String getWeatherJson() {
        return weatherJson;
    }
}
