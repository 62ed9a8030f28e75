package com.eltavel.fitup.health.model;

/** The last weather request, stored as JSON. */
public class RequestWeatherInfo {
}
