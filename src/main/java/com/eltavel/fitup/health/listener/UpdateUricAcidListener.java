package com.eltavel.fitup.health.listener;

/** How a sync started from the uric-acid assessment page ended (HomeFragmentNew). */
public interface UpdateUricAcidListener {
    /** date: today, yyyy-MM-dd. */
    void onUpdateSuccess(String date);

    void onUpdateFailed();
}
