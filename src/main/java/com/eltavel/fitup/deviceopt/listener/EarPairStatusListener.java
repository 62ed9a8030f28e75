/*
 * Callback that passes an ear-pairing status change as a bare int.
 */
package com.eltavel.fitup.deviceopt.listener;

public interface EarPairStatusListener {
    void onStatusChange(int status);
}
