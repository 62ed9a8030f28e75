package com.eltavel.fitup.health.listener;

/** How a sync started from the body-fat page ended (HomeFragmentNew). */
public interface UpdateBodyFatListener {
    /** date: today, yyyy-MM-dd. */
    void onUpdateSuccess(String date);

    void onUpdateFailed();
}
