/*
 * Stand-in for the watch SDK's password-check answer (the SDK is not served here).
 */
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.enums.EPwdStatus;

public class PwdData {
    private EPwdStatus mStatus;
    private int deviceNumber;
    private int deviceVersionNumber;
    private String deviceVersion;
    private String deviceTestVersion;
    private EFunctionStatus wearDetectFunction;

    public PwdData(EPwdStatus status, int deviceNumber, int deviceVersionNumber, String deviceVersion,
                   String deviceTestVersion, EFunctionStatus wearDetectFunction) {
        this.mStatus = status;
        this.deviceNumber = deviceNumber;
        this.deviceVersionNumber = deviceVersionNumber;
        this.deviceVersion = deviceVersion;
        this.deviceTestVersion = deviceTestVersion;
        this.wearDetectFunction = wearDetectFunction;
    }

    public EPwdStatus getmStatus() {
        return mStatus;
    }

    public int getDeviceNumber() {
        return deviceNumber;
    }

    public int getDeviceVersionNumber() {
        return deviceVersionNumber;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getDeviceTestVersion() {
        return deviceTestVersion;
    }

    public EFunctionStatus getWearDetectFunction() {
        return wearDetectFunction;
    }
}
