package com.eltavel.fitup.health.model;

/** A temperature reading from a sync; the watch stand-in holds none, so it is only named by HealthDataListener. */
public class TemperatureBean {
}
