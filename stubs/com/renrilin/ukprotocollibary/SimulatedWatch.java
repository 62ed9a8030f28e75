/*
 * Stand-in for the watch itself (no watch is here): the one simulated watch in range. A scan
 * finds it, it checks the password it is given, keeps the settings, messages and commands it is
 * sent, and hands back the results and records a run loads into it. A test or the start command
 * loads it (load); the app reaches it only through WristbandManager.
 */
package com.renrilin.ukprotocollibary;

import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerMulBloodFatPacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerMulBloodSugarCyclePacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerMulUricAcidPacket;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatContinuousMonitoringInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodSugarCycleInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWBodyFatInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidContinuousMonitoringInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWWeatherInfo;
import com.veepoo.protocol.model.datas.OriginData;
import com.veepoo.protocol.model.datas.TimeData;
import com.veepoo.protocol.model.enums.EFunctionStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SimulatedWatch {
    private static SimulatedWatch inRange;

    // What a run loads.
    public String name;
    public String mac;
    public int rssi = -60;
    public int deviceNumber;
    public String password = "0000";
    public int versionNumber;
    public String version = "";
    public String testVersion = "";
    /** Message switches by app (WECHAT, QQ, ..., OTHER); functions (deviceStateSync, weather, wearDetect). */
    public final Map<String, EFunctionStatus> socials = new HashMap<>();
    public final Map<String, EFunctionStatus> functions = new HashMap<>();
    /** Handed back by a health read: 0 while the watch measures nothing. */
    public int healthStatus;
    /** Handed back by a body-fat measurement; without one the measurement fails. */
    public JWBodyFatInfo bodyFatResult;
    public ApplicationLayerMulBloodFatPacket bloodFatPacket;
    public ApplicationLayerMulBloodSugarCyclePacket bloodSugarCyclePacket;
    public ApplicationLayerMulUricAcidPacket uricAcidPacket;
    /** The records a sync reads, all of them each time: heart rates, nights, hours' steps, continuous readings. */
    public final List<OriginData> heartRates = new ArrayList<>();
    public final List<WristbandManager.SleepRecord> sleeps = new ArrayList<>();
    public final List<WristbandManager.StepRecord> hourSteps = new ArrayList<>();
    public final List<JWBloodFatContinuousMonitoringInfo> bloodFatContinuousMonitoring = new ArrayList<>();
    public final List<JWUricAcidContinuousMonitoringInfo> uricAcidContinuousMonitoring = new ArrayList<>();
    /** The assessments a sync reads, all of them each time; the assessment switches start and end them too. */
    public final List<JWBloodFatInfo> bloodFats = new ArrayList<>();
    public final List<JWBloodSugarCycleInfo> bloodSugarCycles = new ArrayList<>();
    public final List<JWUricAcidInfo> uricAcids = new ArrayList<>();

    // What the watch keeps as it is connected and sent settings, messages and commands.
    public boolean connected;
    public boolean confirmed;
    public boolean is24Hour;
    public int language = -1;
    public boolean heartRateDetect;
    public boolean nightTurnOpen;
    public TimeData nightTurnStart;
    public TimeData nightTurnEnd;
    public int nightTurnLevel;
    public boolean bodyFatMeasuring;
    public JWWeatherInfo weather;
    public final List<Message> messages = new ArrayList<>();
    /** The firmware last sent to the watch in full. */
    public byte[] firmware;

    public static class Message {
        public final String type;
        public final String title;
        public final String content;

        Message(String type, String title, String content) {
            this.type = type;
            this.title = title;
            this.content = content;
        }
    }

    /** Puts a new watch in range in place of the one before. */
    public static SimulatedWatch load(String name, String mac, int deviceNumber, String password) {
        SimulatedWatch watch = new SimulatedWatch();
        watch.name = name;
        watch.mac = mac;
        watch.deviceNumber = deviceNumber;
        watch.password = password;
        inRange = watch;
        return watch;
    }

    /**
     * Loads the watch from settings: name, mac, number, password, rssi, version, versionNumber,
     * testVersion, healthStatus, and a social.APP or function.NAME entry per switch holding an
     * EFunctionStatus name (social.WECHAT=SUPPORT_OPEN).
     */
    public static SimulatedWatch load(Properties settings) {
        SimulatedWatch watch = load(settings.getProperty("name"), settings.getProperty("mac"),
                Integer.parseInt(settings.getProperty("number", "0")), settings.getProperty("password", "0000"));
        watch.rssi = Integer.parseInt(settings.getProperty("rssi", "-60"));
        watch.version = settings.getProperty("version", "");
        watch.versionNumber = Integer.parseInt(settings.getProperty("versionNumber", "0"));
        watch.testVersion = settings.getProperty("testVersion", "");
        watch.healthStatus = Integer.parseInt(settings.getProperty("healthStatus", "0"));
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("social.")) {
                watch.socials.put(key.substring(7), EFunctionStatus.valueOf(settings.getProperty(key)));
            } else if (key.startsWith("function.")) {
                watch.functions.put(key.substring(9), EFunctionStatus.valueOf(settings.getProperty(key)));
            }
        }
        return watch;
    }

    /** The watch in range, or null before one is loaded. */
    public static SimulatedWatch inRange() {
        return inRange;
    }

    void keepMessage(String type, String title, String content) {
        messages.add(new Message(type, title, content));
    }
}
