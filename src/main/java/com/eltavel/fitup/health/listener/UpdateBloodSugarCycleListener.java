package com.eltavel.fitup.health.listener;

/** How a sync started from the blood-sugar cycle assessment page ended (HomeFragmentNew). */
public interface UpdateBloodSugarCycleListener {
    /** date: today, yyyy-MM-dd. */
    void onUpdateSuccess(String date);

    void onUpdateFailed();
}
