package com.eltavel.fitup.health.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A home-page card's data (DeviceDataManager.homePagerBeans keeps them by the card's data key,
 * e.g. "stepData"): the days (yyyy-MM-dd) it has records for.
 */
public class HomePagerBean {
    public final Set<String> dates = new HashSet<>();
}
