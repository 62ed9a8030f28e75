package com.eltavel.fitup.health.model;

/** A blood-sugar reading from a sync; the watch stand-in holds none, so it is only named by HealthDataListener. */
public class BloodSugarBean {
}
