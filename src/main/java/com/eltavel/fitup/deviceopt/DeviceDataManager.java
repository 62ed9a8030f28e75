/*
 * A process-wide store for device state shared across the app. It holds sync-progress flags,
 * connection and battery flags, earphone pairing status, settings packets from the device, lists
 * of device numbers and names, UI style data and the OTA config list. getInstance creates the
 * single instance lazily under a double-checked lock, and setInstance can replace it. Most members
 * are plain getters and setters with no locking. setEarPairStatus also notifies a listener,
 * getDeviceNums tops up its list on each read, and checkHasOtaConfig searches the OTA list.
 * clearDeviceData resets the per-connection state but leaves the lists, style, language and OTA
 * data in place.
 */
package com.eltavel.fitup.deviceopt;

import android.text.TextUtils;

import com.eltavel.fitup.common.DeviceTypeInfoItem;
import com.eltavel.fitup.device.model.CheckUpgradeResultBean;
import com.eltavel.fitup.device.model.DownloadUiResultBean;
import com.eltavel.fitup.device.model.LanguageConfigInfo;
import com.eltavel.fitup.device.model.RestrictedDeviceInfo;
import com.eltavel.fitup.device.model.StyleUIBean;
import com.eltavel.fitup.device.model.StyleUIItemBean;
import com.eltavel.fitup.deviceopt.listener.EarPairStatusListener;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerHrpParamsPacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerMulBloodFatPacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerMulBloodSugarCyclePacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerMulUricAcidPacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerSyncSwitchItemPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceDataManager {
    /**
     * volatile is what lets the double-checked lock in getInstance hand other threads a fully
     * built object.
     */
    private static volatile DeviceDataManager instance = null;

    /**
     * 是否确认协议
     **/
    private boolean isConfirmed;
    /**
     * 是否同步过健康数据
     **/
    private boolean isSyncedHealthData;
    /**
     * 是否同步过个人信息
     **/
    private boolean isSyncedPerson;
    /**
     * 是否同步过语言信息
     **/
    private boolean isSyncedLangue;
    /**
     * 是否同步过自定义设置
     **/
    private boolean isSyncedCustom;
    /**
     * 是否查询了耳机左右耳的MAC
     **/
    private boolean isCheckEarMac;
    /**
     * 耳机 0 配对中，1 单手操作 2 双手操作
     **/
    private int earPairStatus;

    /**
     * Only one listener is held, and a new one replaces the old. When it is null, setEarPairStatus
     * just stores the value.
     */
    private EarPairStatusListener earPairStatusListener;

    /**
     * 是否正在同步数据 true 正在同步数据
     **/
    private boolean isSyncData;

    /**
     * 是否正在连接
     **/
    private boolean connecting;

    /**
     * true 低电量
     **/
    private boolean lowPower;

    /**
     * pwdData and the three fields below it, plus hrpParamsPacket, are set back to null by
     * clearDeviceData.
     */
    private PwdInfo pwdData;

    private DeviceFunction functionDeviceSupportData;

    private SocialMsg functionSocailMsgData;

    private SwitchSetting customSettingData;

    private ApplicationLayerHrpParamsPacket hrpParamsPacket;

    /**
     * The lists start as empty ArrayLists, but their setters accept any list, including null. The
     * getters return the stored list itself, so callers who modify it change the shared state.
     */
    private List<DeviceTypeInfoItem> deviceTypeInfoItems = new ArrayList<>();
    private List<Integer> deviceNums = new ArrayList<>();
    private List<String> helpNames = new ArrayList<>();
    private List<String> vepNames = new ArrayList<>();//海外版
    private List<String> ukNames = new ArrayList<>();//uk版
    private List<Integer> ukNums = new ArrayList<>();
    private List<String> zhNames = new ArrayList<>();//国内
    private List<Integer> audioNums = new ArrayList<>();
    private List<Integer> fullSpo2Nums = new ArrayList<>();
    private DownloadUiResultBean downloadUiResult;
    private StyleUIBean styleUIBean;

    private List<StyleUIItemBean> fixedNormal = new ArrayList<>();//正常样式
    private List<StyleUIItemBean> fixedBlack = new ArrayList<>();//暗黑模式样式
    private List<RestrictedDeviceInfo> restrictedDeviceInfoList = new ArrayList<>();

    /**
     * Searched by checkHasOtaConfig. clearDeviceData keeps it, so it lasts across device resets.
     */
    private List<CheckUpgradeResultBean> otaConfigList = new ArrayList<>();

    /**
     * clearDeviceData does not reset this list, unlike the other device packets.
     */
    private List<ApplicationLayerSyncSwitchItemPacket> syncSwitchItemPackets = new ArrayList<>();

    private LanguageConfigInfo languageConfigInfo;

    /**
     * Both fields are public and untouched by clearDeviceData. homePagerBeans stays null until
     * someone assigns it.
     */
    public boolean stepFlag = true;
    public Map<String, HomePagerBean> homePagerBeans;
    private ApplicationLayerMulUricAcidPacket uricAcidPacket;

    private ApplicationLayerMulBloodFatPacket bloodFatPacket;
    private ApplicationLayerMulBloodSugarCyclePacket bloodSugarCyclePacket;

    /**
     * A private constructor leaves getInstance as the only way to create the object from outside.
     */
    private DeviceDataManager() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static DeviceDataManager getInstance() {
        if (instance == null) {
            synchronized (DeviceDataManager.class) {
                if (instance == null) {
                    instance = new DeviceDataManager();
                }
            }
        }
        return instance;
    }

    public boolean isConfirmed() {
        return isConfirmed;
    }

    public void setConfirmed(boolean confirmed) {
        isConfirmed = confirmed;
    }

    public boolean isSyncedHealthData() {
        return isSyncedHealthData;
    }

    public void setSyncedHealthData(boolean syncedHealthData) {
        isSyncedHealthData = syncedHealthData;
    }

    public boolean isSyncedPerson() {
        return isSyncedPerson;
    }

    public void setSyncedPerson(boolean synced) {
        isSyncedPerson = synced;
    }

    public boolean isSyncedLangue() {
        return isSyncedLangue;
    }

    public void setSyncedLangue(boolean synced) {
        isSyncedLangue = synced;
    }

    public boolean isSyncedCustom() {
        return isSyncedCustom;
    }

    public void setSyncedCustom(boolean synced) {
        isSyncedCustom = synced;
    }

    public boolean isCheckEarMac() {
        return isCheckEarMac;
    }

    public void setCheckEarMac(boolean checkEarMac) {
        isCheckEarMac = checkEarMac;
    }

    public int getEarPairStatus() {
        return earPairStatus;
    }

    /**
     * The listener is called on the caller's thread with the new value, even if it equals the old
     * one. clearDeviceData triggers this with 0.
     */
    public void setEarPairStatus(int earPairStatus) {
        this.earPairStatus = earPairStatus;
        if (earPairStatusListener != null) {
            earPairStatusListener.onStatusChange(earPairStatus);
        }
    }

    public EarPairStatusListener getEarPairStatusListener() {
        return earPairStatusListener;
    }

    public void setEarPairStatusListener(EarPairStatusListener earPairStatusListener) {
        this.earPairStatusListener = earPairStatusListener;
    }

    public PwdInfo getPwdData() {
        return pwdData;
    }

    public void setPwdData(PwdInfo pwdData) {
        this.pwdData = pwdData;
    }

    public DeviceFunction getFunctionDeviceSupportData() {
        return functionDeviceSupportData;
    }

    public void setFunctionDeviceSupportData(DeviceFunction functionDeviceSupportData) {
        this.functionDeviceSupportData = functionDeviceSupportData;
    }

    public SocialMsg getFunctionSocailMsgData() {
        return functionSocailMsgData;
    }

    public void setFunctionSocailMsgData(SocialMsg functionSocailMsgData) {
        this.functionSocailMsgData = functionSocailMsgData;
    }

    public SwitchSetting getCustomSettingData() {
        return customSettingData;
    }

    public void setCustomSettingData(SwitchSetting customSettingData) {
        this.customSettingData = customSettingData;
    }

    public boolean isSyncData() {
        return isSyncData;
    }

    public void setSyncData(boolean syncData) {
        isSyncData = syncData;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    public boolean isLowPower() {
        return lowPower;
    }

    public void setLowPower(boolean lowPower) {
        this.lowPower = lowPower;
    }

    /**
     * The replacement becomes what getInstance returns. Passing null makes the next getInstance
     * build a fresh instance.
     */
    public static void setInstance(DeviceDataManager instance) {
        DeviceDataManager.instance = instance;
    }

    public ApplicationLayerHrpParamsPacket getHrpParamsPacket() {
        return hrpParamsPacket;
    }

    public void setHrpParamsPacket(ApplicationLayerHrpParamsPacket hrpParamsPacket) {
        this.hrpParamsPacket = hrpParamsPacket;
    }


    public List<DeviceTypeInfoItem> getDeviceTypeInfoItems() {
        return deviceTypeInfoItems;
    }

    public void setDeviceTypeInfoItems(List<DeviceTypeInfoItem> deviceTypeInfoItems) {
        this.deviceTypeInfoItems = deviceTypeInfoItems;
    }

    /**
     * Each call makes sure 30033 and 20273 are in the stored list, appending them to that list
     * itself, including a list supplied through setDeviceNums. The contains checks stop repeat
     * calls from adding duplicates, so [10001] becomes [10001, 30033, 20273] and stays that way. A
     * null list is returned as null.
     */
    public List<Integer> getDeviceNums() {
        if (deviceNums != null) {
            if (!deviceNums.contains(30033)) deviceNums.add(30033);
            if (!deviceNums.contains(20273)) deviceNums.add(20273);

        }
        return deviceNums;
    }

    public void setDeviceNums(List<Integer> deviceNums) {
        this.deviceNums = deviceNums;
    }

    public List<String> getHelpNames() {
        return helpNames;
    }

    public void setHelpNames(List<String> helpNames) {
        this.helpNames = helpNames;
    }

    public List<String> getVepNames() {
        return vepNames;
    }

    public void setVepNames(List<String> vepNames) {
        this.vepNames = vepNames;
    }

    public List<String> getUkNames() {
        return ukNames;
    }

    public void setUkNames(List<String> ukNames) {
        this.ukNames = ukNames;
    }

    public List<Integer> getUkNums() {
        return ukNums;
    }

    public void setUkNums(List<Integer> ukNums) {
        this.ukNums = ukNums;
    }

    public List<String> getZhNames() {
        return zhNames;
    }

    public void setZhNames(List<String> zhNames) {
        this.zhNames = zhNames;
    }

    public List<Integer> getAudioNums() {
        return audioNums;
    }

    public void setAudioNums(List<Integer> audioNums) {
        this.audioNums = audioNums;
    }

    public List<Integer> getFullSpo2Nums() {
        return fullSpo2Nums;
    }

    public void setFullSpo2Nums(List<Integer> fullSpo2Nums) {
        this.fullSpo2Nums = fullSpo2Nums;
    }

    public DownloadUiResultBean getDownloadUiResult() {
        return downloadUiResult;
    }

    public void setDownloadUiResult(DownloadUiResultBean downloadUiResult) {
        this.downloadUiResult = downloadUiResult;
    }

    public StyleUIBean getStyleUIBean() {
        return styleUIBean;
    }

    public void setStyleUIBean(StyleUIBean styleUIBean) {
        this.styleUIBean = styleUIBean;
    }

    public List<StyleUIItemBean> getFixedNormal() {
        return fixedNormal;
    }

    public void setFixedNormal(List<StyleUIItemBean> fixedNormal) {
        this.fixedNormal = fixedNormal;
    }

    public List<StyleUIItemBean> getFixedBlack() {
        return fixedBlack;
    }

    public void setFixedBlack(List<StyleUIItemBean> fixedBlack) {
        this.fixedBlack = fixedBlack;
    }

    public List<RestrictedDeviceInfo> getRestrictedDeviceInfoList() {
        return restrictedDeviceInfoList;
    }

    public void setRestrictedDeviceInfoList(List<RestrictedDeviceInfo> restrictedDeviceInfoList) {
        this.restrictedDeviceInfoList = restrictedDeviceInfoList;
    }


    public List<CheckUpgradeResultBean> getOtaConfigList() {
        return otaConfigList;
    }

    public void setOtaConfigList(List<CheckUpgradeResultBean> otaConfigList) {
        this.otaConfigList = otaConfigList;
    }

    /**
     * Returns the first bean whose name matches by TextUtils.equals (which treats two nulls as
     * equal) and whose number equals deviceNum. For example, a list holding only name "A" with
     * number 5 gives that bean for ("A", 5) but null for ("A", 6). A null list also gives null.
     */
    public CheckUpgradeResultBean checkHasOtaConfig(String deviceName, int deviceNum) {
        if (otaConfigList == null) {
            return null;
        }
        for (CheckUpgradeResultBean bean : otaConfigList) {
            if (TextUtils.equals(bean.getDeviceName(), deviceName) && bean.getDeviceNumber() == deviceNum) {
                return bean;
            }
        }
        return null;
    }

    public void setLanguageConfig(LanguageConfigInfo languageConfigInfo) {
        this.languageConfigInfo = languageConfigInfo;
    }

    public LanguageConfigInfo getLanguageConfigInfo() {
        return languageConfigInfo;
    }

    public List<ApplicationLayerSyncSwitchItemPacket> getSyncSwitchItemPackets() {
        return syncSwitchItemPackets;
    }

    public void setSyncSwitchItemPackets(List<ApplicationLayerSyncSwitchItemPacket> syncSwitchItemPackets) {
        this.syncSwitchItemPackets = syncSwitchItemPackets;
    }

    public ApplicationLayerMulUricAcidPacket getUricAcidPacket() {
        return uricAcidPacket;
    }

    public void setUricAcidPacket(ApplicationLayerMulUricAcidPacket uricAcidPacket) {
        this.uricAcidPacket = uricAcidPacket;
    }

    public ApplicationLayerMulBloodFatPacket getBloodFatPacket() {
        return bloodFatPacket;
    }

    public void setBloodFatPacket(ApplicationLayerMulBloodFatPacket bloodFatPacket) {
        this.bloodFatPacket = bloodFatPacket;
    }

    public ApplicationLayerMulBloodSugarCyclePacket getBloodSugarCyclePacket() {
        return bloodSugarCyclePacket;
    }

    public void setBloodSugarCyclePacket(ApplicationLayerMulBloodSugarCyclePacket bloodSugarCyclePacket) {
        this.bloodSugarCyclePacket = bloodSugarCyclePacket;
    }

    /**
     * Resets the sync flags, connection, power and ear-pairing state, and the device-reported data
     * to their starting values. It keeps the lists, style and download data, language config, OTA
     * list, switch packets, listener, stepFlag and homePagerBeans.
     */
    public void clearDeviceData() {
        setConfirmed(false);
        setSyncedHealthData(false);
        setSyncedPerson(false);
        setSyncedLangue(false);
        setSyncedCustom(false);
        setCheckEarMac(false);
        setSyncData(false);
        setConnecting(false);
        // Going through the setter rather than the field means a registered listener hears the
        // reset to 0.
        setEarPairStatus(0);
        setPwdData(null);
        setFunctionDeviceSupportData(null);
        setFunctionSocailMsgData(null);
        setCustomSettingData(null);
        setHrpParamsPacket(null);
        setLowPower(false);
        // These three packets have no setter calls here and are cleared by direct assignment.
        uricAcidPacket=null;
        bloodFatPacket=null;
        bloodSugarCyclePacket=null;
    }
}
