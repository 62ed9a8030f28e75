package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;

/**
 * What happens to a watch's link: connecting, the password answer and, after a right password,
 * what the watch supports and its switches.
 */
public interface ConnectListener {
    void onBindError();

    void onConnectFail();

    void onConnectSuccess();

    void onDisconnect();

    void onSwitchSetting(SwitchSetting switchSetting);

    void onDeviceFunction(DeviceFunction deviceFunction);

    void onSocial(SocialMsg socialMsg);

    void onPwd(PwdInfo pwdInfo);

    default void onChipType(int type) {
    }
}
