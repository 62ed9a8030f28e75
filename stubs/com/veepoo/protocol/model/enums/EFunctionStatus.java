/*
 * Stand-in for the watch SDK's function status (the SDK is not served here).
 */
package com.veepoo.protocol.model.enums;

public enum EFunctionStatus {
    SUPPORT, SUPPORT_OPEN, UNSUPPORT
}
