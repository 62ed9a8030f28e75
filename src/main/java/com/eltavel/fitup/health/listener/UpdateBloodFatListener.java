package com.eltavel.fitup.health.listener;

/** How a sync started from the blood-fat assessment page ended (HomeFragmentNew). */
public interface UpdateBloodFatListener {
    /** date: today, yyyy-MM-dd. */
    void onUpdateSuccess(String date);

    void onUpdateFailed();
}
