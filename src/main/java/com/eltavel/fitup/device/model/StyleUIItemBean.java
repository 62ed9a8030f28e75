package com.eltavel.fitup.device.model;

/** One watch-face style (the device layer keeps them). */
public class StyleUIItemBean {
}
