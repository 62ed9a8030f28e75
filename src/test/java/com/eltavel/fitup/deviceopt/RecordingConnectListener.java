/*
 * Records each ConnectListener callback as a short tag in arrival order, so a test can check the
 * sequence of link events afterwards. For the password and social callbacks it also keeps the
 * object that was passed in.
 */
package com.eltavel.fitup.deviceopt;

import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;

import java.util.ArrayList;
import java.util.List;

/** Notes what a watch's link reports, in order. */
public class RecordingConnectListener implements ConnectListener {
    /**
     * This is a plain ArrayList with no locking, and each callback appends one tag. Read it only
     * after the callbacks being waited for have run.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * Each onPwd call overwrites this field, so it holds only the latest password info, and it
     * stays null until the first call; socialMsg works the same way for onSocial.
     */
    public PwdInfo pwdInfo;
    public SocialMsg socialMsg;

    @Override
    public void onBindError() {
        events.add("bindError");
    }

    @Override
    public void onConnectFail() {
        events.add("connectFail");
    }

    @Override
    public void onConnectSuccess() {
        events.add("connectSuccess");
    }

    @Override
    public void onDisconnect() {
        events.add("disconnect");
    }

    @Override
    public void onSwitchSetting(SwitchSetting switchSetting) {
        events.add("switchSetting");
    }

    @Override
    public void onDeviceFunction(DeviceFunction deviceFunction) {
        events.add("deviceFunction");
    }

    @Override
    public void onSocial(SocialMsg socialMsg) {
        events.add("social");
        this.socialMsg = socialMsg;
    }

    @Override
    public void onPwd(PwdInfo pwdInfo) {
        events.add("pwd");
        this.pwdInfo = pwdInfo;
    }
}
