package com.eltavel.fitup.device.model;

/** The server's watch-face styles (the device layer keeps them). */
public class StyleUIBean {
}
