/*
 * A started service that keeps at most one ConnectListener on DeviceOptManager for the watch the
 * app holds as its device. keep swaps that listener: it always removes the old one first, then
 * registers a new one for the given watch, or none when the watch is null. The listener copies
 * settings, functions, social and password data into DeviceDataManager. It sets the watch's
 * connected flag on a password result that is not CHECK_FAIL and clears it on disconnect.
 */
package com.eltavel.fitup.device;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.renrilin.ukprotocollibary.WristbandManager;
import com.veepoo.protocol.model.enums.EPwdStatus;

/**
 * Looks after the bound watch's link in the background. "connect": from now on the app's device
 * record and DeviceDataManager follow what the bound watch reports; "disconnect": the link is
 * dropped and no longer followed; "cancelScan": a running scan stops.
 */
public class BlueToothConnectService extends Service {
    private ConnectListener keeper;

    @Override
    public IBinder onBind(Intent intent) {
        // Only started with commands, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown cmd does nothing but still returns START_STICKY.
        String cmd = intent == null ? null : intent.getStringExtra("cmd");
        if ("connect".equals(cmd)) {
            // If getMyDevices returns null, keep only removes the current listener.
            keep(((MyApplication) getApplication()).getMyDevices());
        } else if ("disconnect".equals(cmd)) {
            // The listener is removed before the link is closed; the empty callback ignores the
            // result of disconnect.
            keep(null);
            DeviceOptManager.getInstance(this).disconnect(() -> {
            });
        } else if ("cancelScan".equals(cmd)) {
            WristbandManager.getInstance(this).stopScan();
        }
        return START_STICKY;
    }

    private void keep(Devices devices) {
        if (keeper != null) {
            DeviceOptManager.getInstance(this).removeConnectListener(keeper);
            keeper = null;
        }
        if (devices == null) {
            return;
        }
        keeper = new ConnectListener() {
            @Override
            public void onBindError() {
            }

            @Override
            public void onConnectFail() {
            }

            @Override
            public void onConnectSuccess() {
            }

            @Override
            public void onDisconnect() {
                devices.setConnect(false);
                DeviceDataManager.getInstance().clearDeviceData();
            }

            @Override
            public void onSwitchSetting(SwitchSetting switchSetting) {
                DeviceDataManager.getInstance().setCustomSettingData(switchSetting);
            }

            @Override
            public void onDeviceFunction(DeviceFunction deviceFunction) {
                DeviceDataManager.getInstance().setFunctionDeviceSupportData(deviceFunction);
            }

            @Override
            public void onSocial(SocialMsg socialMsg) {
                DeviceDataManager.getInstance().setFunctionSocailMsgData(socialMsg);
            }

            @Override
            public void onPwd(PwdInfo pwdInfo) {
                // Any status other than CHECK_FAIL is taken as confirmed, and only then is the
                // watch marked connected.
                if (pwdInfo.getmStatus() != EPwdStatus.CHECK_FAIL) {
                    DeviceDataManager.getInstance().setConfirmed(true);
                    DeviceDataManager.getInstance().setPwdData(pwdInfo);
                    devices.setConnect(true);
                }
            }
        };
        // The listener keeps the Devices object passed in, so if the app later replaces its
        // device, the new one is not followed until connect runs again.
        DeviceOptManager.getInstance(this).addConnectListener(new DeviceInfoBean(devices.getName(), 0, devices.getMac(), 0), keeper);
    }
}
