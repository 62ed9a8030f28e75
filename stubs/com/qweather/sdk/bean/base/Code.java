/*
 * Stand-in for the weather SDK's answer codes (the SDK is not served here); the geo lookup
 * stand-in answers OK or reports an error.
 */
package com.qweather.sdk.bean.base;

public enum Code {
    OK
}
