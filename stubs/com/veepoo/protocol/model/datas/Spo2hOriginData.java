/*
 * Stand-in for the watch SDK's blood-oxygen record (the SDK is not served here); the simulated watch holds
 * none, so the app only names the type.
 */
package com.veepoo.protocol.model.datas;

public class Spo2hOriginData {
}
