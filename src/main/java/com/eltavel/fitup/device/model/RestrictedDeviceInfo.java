package com.eltavel.fitup.device.model;

/** A watch the server restricts (the device layer keeps the list). */
public class RestrictedDeviceInfo {
}
