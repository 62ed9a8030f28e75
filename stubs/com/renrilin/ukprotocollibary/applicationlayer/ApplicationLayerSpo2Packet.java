/*
 * Stand-in for a packet type of the watch's protocol library (not served here): a blood-oxygen
 * reading; the simulated watch holds none, so the app only names the type.
 */
package com.renrilin.ukprotocollibary.applicationlayer;

public class ApplicationLayerSpo2Packet {
}
