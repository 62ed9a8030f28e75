/*
 * Callback that delivers the watch's night turn-over-wrist setting as a NightTurn.
 */
package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.NightTurn;

public interface NightTurnListener {
    void onNightTurn(NightTurn nightTurn);
}
