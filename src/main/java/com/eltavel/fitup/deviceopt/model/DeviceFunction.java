package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.enums.EFunctionStatus;

import java.util.Map;

/** The functions the connected watch supports; one it does not name is unsupported. */
public class DeviceFunction {
    private final Map<String, EFunctionStatus> statuses;

    public DeviceFunction(Map<String, EFunctionStatus> statuses) {
        this.statuses = statuses;
    }

    public EFunctionStatus getDeviceStateSync() {
        return statuses.getOrDefault("deviceStateSync", EFunctionStatus.UNSUPPORT);
    }

    public EFunctionStatus getWeatherFunction() {
        return statuses.getOrDefault("weather", EFunctionStatus.UNSUPPORT);
    }
}
