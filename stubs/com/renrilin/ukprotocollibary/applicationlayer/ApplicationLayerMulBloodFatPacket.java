/*
 * Stand-in for a packet type of the watch's protocol library (not served here): the watch's
 * assessment switch and the user's private value, as the watch keeps them.
 */
package com.renrilin.ukprotocollibary.applicationlayer;

public class ApplicationLayerMulBloodFatPacket {
    private boolean open;
    private int privateValue;

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getPrivateValue() {
        return privateValue;
    }

    public void setPrivateValue(int privateValue) {
        this.privateValue = privateValue;
    }
}
