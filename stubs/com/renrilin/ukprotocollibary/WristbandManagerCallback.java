/*
 * Stand-in for the watch protocol library's result callback (not served here): a measurement's
 * result, or its status when it ends without one.
 */
package com.renrilin.ukprotocollibary;

import com.renrilin.ukprotocollibary.v2.entity.JWBodyFatInfo;

public class WristbandManagerCallback {

    public void onBodyFatDataRes(JWBodyFatInfo bodyFatInfo) {
    }

    /** 0: the measurement was stopped, 1: it failed. */
    public void onDeviceMeasureStatusUpdated(int measureType) {
    }
}
