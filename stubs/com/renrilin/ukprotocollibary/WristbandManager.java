/*
 * Stand-in for the watch protocol library's manager (not served here): it reaches the one
 * SimulatedWatch in range. The watch keeps a command only while it is connected and has taken
 * the password; measurement results go to the registered callbacks on the main thread, and the
 * records it holds are read whole. An assessment switched on starts a 7-day assessment on the
 * watch (no result yet, no user: the watch keeps none); switched off, it ends the running ones.
 */
package com.renrilin.ukprotocollibary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerMulBloodFatPacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerMulBloodSugarCyclePacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerMulUricAcidPacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerReadHealthPacket;
import com.renrilin.ukprotocollibary.v2.JWCallback;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatContinuousMonitoringInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodSugarCycleInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWBodyFatInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidContinuousMonitoringInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWWeatherInfo;
import com.veepoo.protocol.model.datas.OriginData;
import com.veepoo.protocol.model.datas.PwdData;
import com.veepoo.protocol.model.datas.TimeData;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.enums.EPwdStatus;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WristbandManager {
    private static final long ASSESSMENT_DAYS = 7;
    private static WristbandManager instance;
    private final List<WristbandManagerCallback> callbacks = new CopyOnWriteArrayList<>();
    private ScanCallback scanCallback;

    public interface ScanCallback {
        void onWatchFound(String name, String mac, int rssi);
    }

    public interface UpgradeCallback {
        void onProgress(int percent);

        void onSuccess();

        void onFail();
    }

    /** One night on the watch: fell asleep and woke up (milliseconds), deep and light sleep (minutes). */
    public static class SleepRecord {
        public final long sleepDown;
        public final long sleepUp;
        public final int deepSleepMinutes;
        public final int lightSleepMinutes;

        public SleepRecord(long sleepDown, long sleepUp, int deepSleepMinutes, int lightSleepMinutes) {
            this.sleepDown = sleepDown;
            this.sleepUp = sleepUp;
            this.deepSleepMinutes = deepSleepMinutes;
            this.lightSleepMinutes = lightSleepMinutes;
        }
    }

    /** One hour's steps on the watch, by the hour's start (milliseconds). */
    public static class StepRecord {
        public final long hourStart;
        public final int steps;

        public StepRecord(long hourStart, int steps) {
            this.hourStart = hourStart;
            this.steps = steps;
        }
    }

    public static synchronized WristbandManager getInstance() {
        if (instance == null) {
            instance = new WristbandManager();
        }
        return instance;
    }

    public static WristbandManager getInstance(Context context) {
        return getInstance();
    }

    /** Reports the watch in range, if it is not connected, on the main thread unless stopScan comes first. */
    public synchronized void startScan(ScanCallback callback) {
        scanCallback = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            SimulatedWatch watch = SimulatedWatch.inRange();
            if (scanCallback == callback && watch != null && !watch.connected) {
                callback.onWatchFound(watch.name, watch.mac, watch.rssi);
            }
        });
    }

    public synchronized void stopScan() {
        scanCallback = null;
    }

    /** Connects the watch in range if it has this mac. */
    public synchronized boolean connect(String mac) {
        SimulatedWatch watch = SimulatedWatch.inRange();
        if (watch == null || !watch.mac.equals(mac)) {
            return false;
        }
        watch.connected = true;
        watch.confirmed = false;
        return true;
    }

    public synchronized void disconnect() {
        SimulatedWatch watch = SimulatedWatch.inRange();
        if (watch != null) {
            watch.connected = false;
            watch.confirmed = false;
        }
    }

    /** The connected watch's mac, null while none is connected. */
    public synchronized String getConnectedMac() {
        SimulatedWatch watch = SimulatedWatch.inRange();
        return watch != null && watch.connected ? watch.mac : null;
    }

    /** The watch's answer, null while none is connected; the right password also sets its time format. */
    public synchronized PwdData checkPassword(String password, boolean is24Hour) {
        SimulatedWatch watch = SimulatedWatch.inRange();
        if (watch == null || !watch.connected) {
            return null;
        }
        watch.confirmed = watch.password.equals(password);
        if (watch.confirmed) {
            watch.is24Hour = is24Hour;
        }
        return new PwdData(watch.confirmed ? EPwdStatus.CHECK_AND_TIME_SUCCESS : EPwdStatus.CHECK_FAIL,
                watch.deviceNumber, watch.versionNumber, watch.version, watch.testVersion,
                watch.functions.getOrDefault("wearDetect", EFunctionStatus.UNSUPPORT));
    }

    /**
     * Sends a firmware to the connected watch with this mac, 256 bytes at a time on the main
     * thread; the watch keeps it once the last part is in. A watch that is not connected, or drops
     * the link on the way, fails the upgrade.
     */
    public synchronized void upgrade(String mac, byte[] firmware, UpgradeCallback callback) {
        SimulatedWatch watch = SimulatedWatch.inRange();
        if (watch == null || !watch.connected || !watch.mac.equals(mac) || firmware.length == 0) {
            new Handler(Looper.getMainLooper()).post(callback::onFail);
            return;
        }
        sendPart(watch, firmware, new ByteArrayOutputStream(), callback);
    }

    private void sendPart(SimulatedWatch watch, byte[] firmware, ByteArrayOutputStream received, UpgradeCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!watch.connected) {
                callback.onFail();
                return;
            }
            int sent = received.size();
            received.write(firmware, sent, Math.min(256, firmware.length - sent));
            callback.onProgress(received.size() * 100 / firmware.length);
            if (received.size() < firmware.length) {
                sendPart(watch, firmware, received, callback);
            } else {
                watch.firmware = received.toByteArray();
                callback.onSuccess();
            }
        });
    }

    public synchronized Map<String, EFunctionStatus> readFunctions() {
        SimulatedWatch watch = confirmedWatch();
        return watch == null ? null : new HashMap<>(watch.functions);
    }

    public synchronized Map<String, EFunctionStatus> readSocials() {
        SimulatedWatch watch = confirmedWatch();
        return watch == null ? null : new HashMap<>(watch.socials);
    }

    public synchronized boolean setLanguage(int language) {
        SimulatedWatch watch = confirmedWatch();
        if (watch != null) {
            watch.language = language;
        }
        return watch != null;
    }

    public synchronized boolean sendMessage(String type, String title, String content) {
        SimulatedWatch watch = confirmedWatch();
        if (watch != null) {
            watch.keepMessage(type, title, content);
        }
        return watch != null;
    }

    public synchronized boolean setHeartRateDetect(boolean open) {
        SimulatedWatch watch = confirmedWatch();
        if (watch != null) {
            watch.heartRateDetect = open;
        }
        return watch != null;
    }

    public synchronized boolean setNightTurn(boolean open, TimeData start, TimeData end, int level) {
        SimulatedWatch watch = confirmedWatch();
        if (watch != null) {
            watch.nightTurnOpen = open;
            watch.nightTurnStart = start;
            watch.nightTurnEnd = end;
            watch.nightTurnLevel = level;
        }
        return watch != null;
    }

    public synchronized ApplicationLayerReadHealthPacket readHealth() {
        SimulatedWatch watch = confirmedWatch();
        return watch == null ? null : new ApplicationLayerReadHealthPacket(watch.healthStatus);
    }

    /** The watch's records, each read null while no watch has taken the password. */
    public synchronized List<OriginData> readHeartRates() {
        SimulatedWatch watch = confirmedWatch();
        return watch == null ? null : new ArrayList<>(watch.heartRates);
    }

    public synchronized List<SleepRecord> readSleeps() {
        SimulatedWatch watch = confirmedWatch();
        return watch == null ? null : new ArrayList<>(watch.sleeps);
    }

    public synchronized List<StepRecord> readHourSteps() {
        SimulatedWatch watch = confirmedWatch();
        return watch == null ? null : new ArrayList<>(watch.hourSteps);
    }

    public synchronized List<JWBloodFatContinuousMonitoringInfo> readBloodFatContinuousMonitoring() {
        SimulatedWatch watch = confirmedWatch();
        return watch == null ? null : new ArrayList<>(watch.bloodFatContinuousMonitoring);
    }

    public synchronized List<JWUricAcidContinuousMonitoringInfo> readUricAcidContinuousMonitoring() {
        SimulatedWatch watch = confirmedWatch();
        return watch == null ? null : new ArrayList<>(watch.uricAcidContinuousMonitoring);
    }

    public synchronized List<JWBloodFatInfo> readBloodFats() {
        SimulatedWatch watch = confirmedWatch();
        return watch == null ? null : new ArrayList<>(watch.bloodFats);
    }

    public synchronized List<JWBloodSugarCycleInfo> readBloodSugarCycles() {
        SimulatedWatch watch = confirmedWatch();
        return watch == null ? null : new ArrayList<>(watch.bloodSugarCycles);
    }

    public synchronized List<JWUricAcidInfo> readUricAcids() {
        SimulatedWatch watch = confirmedWatch();
        return watch == null ? null : new ArrayList<>(watch.uricAcids);
    }

    public void registerCallback(WristbandManagerCallback callback) {
        callbacks.add(callback);
    }

    public void unRegisterCallback(WristbandManagerCallback callback) {
        callbacks.remove(callback);
    }

    /** A started measurement ends with the loaded result, or fails without one, unless it is stopped first. */
    public synchronized void setBodyFatMeasure(boolean start) {
        SimulatedWatch watch = confirmedWatch();
        if (watch == null) {
            return;
        }
        watch.bodyFatMeasuring = start;
        if (start) {
            JWBodyFatInfo result = watch.bodyFatResult;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!watch.bodyFatMeasuring) {
                    return;
                }
                watch.bodyFatMeasuring = false;
                for (WristbandManagerCallback callback : callbacks) {
                    if (result != null) {
                        callback.onBodyFatDataRes(result);
                    } else {
                        callback.onDeviceMeasureStatusUpdated(1);
                    }
                }
            });
        }
    }

    public synchronized void setBloodFat(boolean open, int privateValue, int time) {
        SimulatedWatch watch = confirmedWatch();
        if (watch != null) {
            if (watch.bloodFatPacket == null) {
                watch.bloodFatPacket = new ApplicationLayerMulBloodFatPacket();
            }
            watch.bloodFatPacket.setOpen(open);
            watch.bloodFatPacket.setPrivateValue(privateValue);
            long now = time * 1000L;
            if (open) {
                JWBloodFatInfo info = new JWBloodFatInfo();
                info.userID = "";
                info.deviceMac = watch.mac;
                info.cycleStartTime = now;
                info.cycleEndTime = now + ASSESSMENT_DAYS * 86400000L;
                info.dayStatusList = new ArrayList<>();
                watch.bloodFats.add(info);
            } else {
                for (JWBloodFatInfo info : watch.bloodFats) {
                    info.cycleEndTime = Math.min(info.cycleEndTime, now);
                }
            }
        }
    }

    public synchronized void setBloodSugarCycle(boolean open, float privateValue, int time) {
        SimulatedWatch watch = confirmedWatch();
        if (watch != null) {
            if (watch.bloodSugarCyclePacket == null) {
                watch.bloodSugarCyclePacket = new ApplicationLayerMulBloodSugarCyclePacket();
            }
            watch.bloodSugarCyclePacket.setOpen(open);
            watch.bloodSugarCyclePacket.setPrivateValue(privateValue);
            long now = time * 1000L;
            if (open) {
                JWBloodSugarCycleInfo info = new JWBloodSugarCycleInfo();
                info.userID = "";
                info.deviceMac = watch.mac;
                info.cycleStartTime = now;
                info.cycleEndTime = now + ASSESSMENT_DAYS * 86400000L;
                info.dayStatusList = new ArrayList<>();
                watch.bloodSugarCycles.add(info);
            } else {
                for (JWBloodSugarCycleInfo info : watch.bloodSugarCycles) {
                    info.cycleEndTime = Math.min(info.cycleEndTime, now);
                }
            }
        }
    }

    public synchronized void setUricAcid(boolean open, int privateValue, int time) {
        SimulatedWatch watch = confirmedWatch();
        if (watch != null) {
            if (watch.uricAcidPacket == null) {
                watch.uricAcidPacket = new ApplicationLayerMulUricAcidPacket();
            }
            watch.uricAcidPacket.setOpen(open);
            watch.uricAcidPacket.setPrivateValue(privateValue);
            long now = time * 1000L;
            if (open) {
                JWUricAcidInfo info = new JWUricAcidInfo();
                info.userID = "";
                info.deviceMac = watch.mac;
                info.cycleStartTime = now;
                info.cycleEndTime = now + ASSESSMENT_DAYS * 86400000L;
                info.dayStatusList = new ArrayList<>();
                watch.uricAcids.add(info);
            } else {
                for (JWUricAcidInfo info : watch.uricAcids) {
                    info.cycleEndTime = Math.min(info.cycleEndTime, now);
                }
            }
        }
    }

    public synchronized ApplicationLayerMulBloodFatPacket getBloodFatPacket() {
        SimulatedWatch watch = confirmedWatch();
        return watch == null ? null : watch.bloodFatPacket;
    }

    public synchronized ApplicationLayerMulBloodSugarCyclePacket getBloodSugarCyclePacket() {
        SimulatedWatch watch = confirmedWatch();
        return watch == null ? null : watch.bloodSugarCyclePacket;
    }

    public synchronized ApplicationLayerMulUricAcidPacket getUricAcidPacket() {
        SimulatedWatch watch = confirmedWatch();
        return watch == null ? null : watch.uricAcidPacket;
    }

    public synchronized void setWeather(JWWeatherInfo weatherInfo, JWCallback callback) {
        SimulatedWatch watch = confirmedWatch();
        if (watch == null) {
            callback.onError(1, "watch not connected");
            return;
        }
        watch.weather = weatherInfo;
        callback.onSuccess();
    }

    private SimulatedWatch confirmedWatch() {
        SimulatedWatch watch = SimulatedWatch.inRange();
        return watch != null && watch.connected && watch.confirmed ? watch : null;
    }
}
