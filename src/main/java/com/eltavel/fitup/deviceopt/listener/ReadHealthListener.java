/*
 * Reports whether a health-read request was sent and, through a separate callback, delivers the
 * protocol library's raw health packet.
 */
package com.eltavel.fitup.deviceopt.listener;

import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerReadHealthPacket;

public interface ReadHealthListener {
    void onSendSuccess();

    void onSendFail();

    void onReadHealthData(ApplicationLayerReadHealthPacket readHealthData);
}
