/*
 * Stand-in for a packet type of the watch's protocol library (not served here): the watch's
 * health-measuring status as it answers a read, 0 while it measures nothing.
 */
package com.renrilin.ukprotocollibary.applicationlayer;

public class ApplicationLayerReadHealthPacket {
    private final int status;

    public ApplicationLayerReadHealthPacket(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
