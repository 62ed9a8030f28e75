/*
 * Stand-in for a packet type of the watch's protocol library (not served here); the device
 * layer only stores it.
 */
package com.renrilin.ukprotocollibary.applicationlayer;

public class ApplicationLayerMulBloodSugarCyclePacket {
}
