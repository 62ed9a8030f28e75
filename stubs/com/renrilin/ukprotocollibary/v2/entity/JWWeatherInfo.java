/*
 * Stand-in for the watch protocol library's weather report (not served here): whether the watch
 * shows weather, the city and date, the current weather, and today's and the next six days'
 * weather code and highest and lowest temperatures (index 0 today).
 */
package com.renrilin.ukprotocollibary.v2.entity;

public class JWWeatherInfo {
    public boolean isOpen;
    public String city;
    public int year;
    public int month;
    public int day;
    public int temperature;
    public int humidity;
    public int uvIndex;
    public int airQuality;
    public final int[] weatherCodes = new int[7];
    public final int[] maxTemperatures = new int[7];
    public final int[] minTemperatures = new int[7];

    public void setCurrentWeather(int weatherCode, int temperature, int maxTemperature, int minTemperature,
                                  int humidity, int uvIndex, int airQuality) {
        this.temperature = temperature;
        this.humidity = humidity;
        this.uvIndex = uvIndex;
        this.airQuality = airQuality;
        setDay(0, weatherCode, maxTemperature, minTemperature);
    }

    public void setNextOneDayWeather(int weatherCode, int maxTemperature, int minTemperature) {
        setDay(1, weatherCode, maxTemperature, minTemperature);
    }

    public void setNextTwoDayWeather(int weatherCode, int maxTemperature, int minTemperature) {
        setDay(2, weatherCode, maxTemperature, minTemperature);
    }

    public void setNextThreeDayWeather(int weatherCode, int maxTemperature, int minTemperature) {
        setDay(3, weatherCode, maxTemperature, minTemperature);
    }

    public void setNextFourDayWeather(int weatherCode, int maxTemperature, int minTemperature) {
        setDay(4, weatherCode, maxTemperature, minTemperature);
    }

    public void setNextFiveDayWeather(int weatherCode, int maxTemperature, int minTemperature) {
        setDay(5, weatherCode, maxTemperature, minTemperature);
    }

    public void setNextSixDayWeather(int weatherCode, int maxTemperature, int minTemperature) {
        setDay(6, weatherCode, maxTemperature, minTemperature);
    }

    private void setDay(int index, int weatherCode, int maxTemperature, int minTemperature) {
        weatherCodes[index] = weatherCode;
        maxTemperatures[index] = maxTemperature;
        minTemperatures[index] = minTemperature;
    }
}
