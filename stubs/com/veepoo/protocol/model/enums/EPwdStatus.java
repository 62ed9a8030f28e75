/*
 * Stand-in for the watch SDK's password-check status (the SDK is not served here).
 */
package com.veepoo.protocol.model.enums;

public enum EPwdStatus {
    CHECK_FAIL, CHECK_SUCCESS, CHECK_AND_TIME_SUCCESS
}
