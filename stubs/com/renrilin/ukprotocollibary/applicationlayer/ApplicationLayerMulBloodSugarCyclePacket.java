/*
 * Stand-in for a packet type of the watch's protocol library (not served here): the watch's
 * assessment switch and the user's private value, as the watch keeps them.
 */
package com.renrilin.ukprotocollibary.applicationlayer;

public class ApplicationLayerMulBloodSugarCyclePacket {
    private boolean open;
    private float privateValue;

    public void setOpen(boolean open) {
        this.open = open;
    }

    public float getPrivateValue() {
        return privateValue;
    }

    public void setPrivateValue(float privateValue) {
        this.privateValue = privateValue;
    }
}
