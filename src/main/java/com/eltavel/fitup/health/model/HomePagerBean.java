package com.eltavel.fitup.health.model;

/** A home-page card's latest data (the device layer keeps them by name). */
public class HomePagerBean {
}
