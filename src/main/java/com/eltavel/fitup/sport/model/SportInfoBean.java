package com.eltavel.fitup.sport.model;

/** A sport record from the watch; named by HealthDataListener, its values come with the sport screens. */
public class SportInfoBean {
}
