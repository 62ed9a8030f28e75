package com.eltavel.fitup.health.listener;

/** How a sync started from the blood-fat continuous-monitoring page ended (HomeFragmentNew). */
public interface UpdateBloodFatContinuousMonitoringListener {
    /** date: today, yyyy-MM-dd. */
    void onUpdateSuccess(String date);

    void onUpdateFailed();
}
