/*
 * Stand-in for the weather SDK's search range (the SDK is not served here).
 */
package com.qweather.sdk.bean.base;

public enum Range {
    WORLD
}
