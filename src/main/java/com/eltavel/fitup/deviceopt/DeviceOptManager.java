package com.eltavel.fitup.deviceopt;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.listener.DeviceLanguageListener;
import com.eltavel.fitup.deviceopt.listener.DisconnectListener;
import com.eltavel.fitup.deviceopt.listener.HealthDataListener;
import com.eltavel.fitup.deviceopt.listener.HrDetectListener;
import com.eltavel.fitup.deviceopt.listener.NightTurnListener;
import com.eltavel.fitup.deviceopt.listener.ReadHealthListener;
import com.eltavel.fitup.deviceopt.listener.SendMessageListener;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.DeviceLanguage;
import com.eltavel.fitup.deviceopt.model.HrDetect;
import com.eltavel.fitup.deviceopt.model.NightTurn;
import com.eltavel.fitup.deviceopt.model.OneHourData;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.SendMessage;
import com.eltavel.fitup.deviceopt.model.Sleep;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.utils.SpUtil;
import com.renrilin.ukprotocollibary.WristbandManager;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerReadHealthPacket;
import com.veepoo.protocol.model.datas.OriginData;
import com.veepoo.protocol.model.datas.PwdData;
import com.veepoo.protocol.model.enums.EPwdStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's commands to the watch, through the watch library's WristbandManager. Every answer
 * comes on the main thread, after the call has returned. A ConnectListener hears what happens to
 * the link of the watch it was added for (by mac).
 */
public class DeviceOptManager {
    private static DeviceOptManager instance;
    private Context context;
    private final Map<ConnectListener, String> connectListeners = new LinkedHashMap<>();

    public static synchronized DeviceOptManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceOptManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    private WristbandManager wristband() {
        return WristbandManager.getInstance(context);
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private synchronized List<ConnectListener> listenersOf(String mac) {
        List<ConnectListener> listeners = new ArrayList<>();
        for (Map.Entry<ConnectListener, String> entry : connectListeners.entrySet()) {
            if (entry.getValue() != null && entry.getValue().equals(mac)) {
                listeners.add(entry.getKey());
            }
        }
        return listeners;
    }

    public boolean isOpenBt() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public synchronized void addConnectListener(DeviceInfoBean device, ConnectListener listener) {
        connectListeners.put(listener, device.getMac());
    }

    public synchronized void removeConnectListener(ConnectListener listener) {
        connectListeners.remove(listener);
    }

    /**
     * Connects the watch and checks the password on it. The listener is added for the watch and
     * stays until it is removed.
     */
    public void connectDevice(DeviceInfoBean device, String pwd, boolean is24Hour, ConnectListener listener) {
        addConnectListener(device, listener);
        post(() -> {
            String mac = device.getMac();
            if (!isOpenBt() || !wristband().connect(mac)) {
                for (ConnectListener item : listenersOf(mac)) {
                    item.onConnectFail();
                }
                return;
            }
            // Every watch is reached through the UK protocol library (read by the weather sync).
            SpUtil.setConnectService(context, device.getName(), mac, "service is UK");
            for (ConnectListener item : listenersOf(mac)) {
                item.onConnectSuccess();
            }
            checkPwd(pwd, is24Hour, listener);
        });
    }

    /**
     * Checks the password on the connected watch. A wrong one leaves the watch connected and is
     * answered with a failed status; a right one is followed by the watch's functions, message
     * switches and setting switches.
     */
    public void checkPwd(String pwd, boolean is24Hour, ConnectListener listener) {
        post(() -> {
            PwdData pwdData = wristband().checkPassword(pwd, is24Hour);
            if (pwdData == null) {
                listener.onConnectFail();
                return;
            }
            String mac = wristband().getConnectedMac();
            List<ConnectListener> listeners = listenersOf(mac);
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            PwdInfo pwdInfo = new PwdInfo(pwdData);
            for (ConnectListener item : listeners) {
                item.onPwd(pwdInfo);
            }
            if (pwdData.getmStatus() == EPwdStatus.CHECK_FAIL || wristband().getConnectedMac() == null) {
                return;
            }
            DeviceFunction function = new DeviceFunction(wristband().readFunctions());
            SocialMsg socialMsg = new SocialMsg(wristband().readSocials());
            for (ConnectListener item : listeners) {
                item.onDeviceFunction(function);
                item.onSocial(socialMsg);
                item.onSwitchSetting(new SwitchSetting());
            }
        });
    }

    public void disconnect(DisconnectListener listener) {
        post(() -> {
            String mac = wristband().getConnectedMac();
            if (mac != null) {
                wristband().disconnect();
                for (ConnectListener item : listenersOf(mac)) {
                    item.onDisconnect();
                }
            }
            listener.onDisconnected();
        });
    }

    /** Sets the watch's language; the listener hears the language the watch took. */
    public void setLanguage(DeviceLanguage language, DeviceLanguageListener listener) {
        post(() -> {
            if (wristband().setLanguage(language.getLanguage().ordinal())) {
                listener.onLanguage(language);
            }
        });
    }

    public void sendMessage(SendMessage message, SendMessageListener listener) {
        post(() -> {
            if (wristband().sendMessage(message.getType().name(), message.getTitle(), message.getContent())) {
                listener.onSendSuccess();
            } else {
                listener.onSendFail();
            }
        });
    }

    /** A watch new to the app, named deviceName, starts with heart-rate detection on, as setHrControl sets it. */
    public void initHrControl(String deviceName, HrDetectListener listener) {
        setHrControl(listener);
    }

    /** Turns the watch's automatic heart-rate detection on. */
    public void setHrControl(HrDetectListener listener) {
        post(() -> {
            if (wristband().setHeartRateDetect(true)) {
                listener.onSuccess(new HrDetect());
            } else {
                listener.onFail();
            }
        });
    }

    /** Sets the night turn-over-wrist period; the listener hears the setting the watch took. */
    public void setNightTurn(NightTurn nightTurn, NightTurnListener listener) {
        post(() -> {
            if (wristband().setNightTurn(nightTurn.isNightTureWirsteStatusOpen(), nightTurn.getStartTime(),
                    nightTurn.getEndTime(), nightTurn.getLevel())) {
                listener.onNightTurn(nightTurn);
            }
        });
    }

    /** Reads what the watch is measuring; onSendFail when no watch answers. */
    public void readHealth(ReadHealthListener listener) {
        post(() -> {
            ApplicationLayerReadHealthPacket packet = wristband().readHealth();
            if (packet == null) {
                listener.onSendFail();
                return;
            }
            listener.onSendSuccess();
            listener.onReadHealthData(packet);
        });
    }

    /**
     * Reads the records the watch holds into the listener: the heart rates, each night's sleep
     * (then onSleepDataComplete), each hour's steps, the continuous blood-fat and uric-acid
     * readings and the blood-fat, blood-sugar-cycle and uric-acid assessments, then
     * onHealthDataComplete(true); onHealthDataFail when no watch answers.
     */
    public void syncHealthData(HealthDataListener listener) {
        post(() -> {
            List<OriginData> heartRates = wristband().readHeartRates();
            if (heartRates == null) {
                listener.onHealthDataFail();
                return;
            }
            listener.onRateDataList(heartRates);
            for (WristbandManager.SleepRecord record : wristband().readSleeps()) {
                listener.onSleepDataChange(new Sleep(record.sleepDown, record.sleepUp,
                        record.deepSleepMinutes, record.lightSleepMinutes));
            }
            listener.onSleepDataComplete();
            for (WristbandManager.StepRecord record : wristband().readHourSteps()) {
                listener.onHourData(new OneHourData(record.hourStart, record.steps));
            }
            listener.onBloodFatContinuousMonitoringDataRes(wristband().readBloodFatContinuousMonitoring());
            listener.onUricAcidContinuousMonitoringDataRes(wristband().readUricAcidContinuousMonitoring());
            listener.onBloodFatDataRes(wristband().readBloodFats());
            listener.onBloodSugarCycleDataRes(wristband().readBloodSugarCycles());
            listener.onUricAcidDataRes(wristband().readUricAcids());
            listener.onHealthDataComplete(true);
        });
    }
}
