package com.eltavel.fitup.widget;

/**
 * Marks who shows a sport chart's pop-up; the charts hold one but call nothing on it.
 */
public interface SportChartPopUpListener {
}
