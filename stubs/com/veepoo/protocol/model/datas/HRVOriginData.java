/*
 * Stand-in for the watch SDK's heart-rate-variability record (the SDK is not served here); the simulated watch holds
 * none, so the app only names the type.
 */
package com.veepoo.protocol.model.datas;

public class HRVOriginData {
}
