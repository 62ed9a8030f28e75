package com.eltavel.fitup.deviceopt.model;

/** The functions the connected watch supports. */
public class DeviceFunction {
}
