/*
 * A single no-argument callback, onDisconnected, that signals a disconnection.
 */
package com.eltavel.fitup.deviceopt.listener;

public interface DisconnectListener {
    void onDisconnected();
}
