package com.eltavel.fitup.health.listener;

/** How a sync started from the uric-acid continuous-monitoring page ended (HomeFragmentNew). */
public interface UpdateUricAcidContinuousMonitoringListener {
    /** date: today, yyyy-MM-dd. */
    void onUpdateSuccess(String date);

    void onUpdateFailed();
}
