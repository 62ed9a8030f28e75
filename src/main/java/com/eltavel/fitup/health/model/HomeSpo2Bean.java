package com.eltavel.fitup.health.model;

/** The blood oxygen shown on the home page from a sync; the watch stand-in holds none, so it is only named by HealthDataListener. */
public class HomeSpo2Bean {
}
