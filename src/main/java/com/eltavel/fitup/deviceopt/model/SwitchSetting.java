package com.eltavel.fitup.deviceopt.model;

/** The watch's custom setting switches. */
public class SwitchSetting {
}
