/*
 * Drives the uric acid assessment screen. It loads the latest record for the current device, turns
 * that record's logged day and night counts into a percentage toward 14, and can end the
 * assessment. Ending it saves the record, resets the screen state and turns uric acid monitoring
 * off on the wristband. The packet kept from construction supplies the private value sent when
 * monitoring is switched off.
 */
package com.eltavel.fitup.health.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.databinding.ObservableField;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.health.activity.BloodFatMeasureTipsActivity;
import com.eltavel.fitup.health.activity.UricAcidInfoListActivity;
import com.eltavel.fitup.health.activity.UricAcidIntroduceActivity;
import com.eltavel.fitup.health.activity.UricAcidRiskAssessmentActivity;
import com.eltavel.fitup.health.dao.UricAcidDao;
import com.eltavel.fitup.mvvm.BaseViewModel;
import com.eltavel.fitup.mvvm.binding.command.BindingCommand;
import com.eltavel.fitup.mvvm.bus.SingleLiveData;
import com.renrilin.ukprotocollibary.WristbandManager;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerMulUricAcidPacket;
import com.renrilin.ukprotocollibary.v2.common.executor.JWArchTaskExecutor;
import com.renrilin.ukprotocollibary.v2.entity.JWCycleDayStatus;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidInfo;

public class UricAcidViewModel extends BaseViewModel {
    public ObservableField<String> assessmentProgress = new ObservableField<>("0%");
    public SingleLiveData<JWUricAcidInfo> queryDataEvent = new SingleLiveData<>();
    private UricAcidDao uricAcidDao;
    public JWUricAcidInfo uricAcidInfo;
    public ApplicationLayerMulUricAcidPacket uricAcidPacket;


    /**
     * The packet comes from WristbandManager. If it has none, a local packet marked open with
     * private value 0 is used instead, so endAssess always has a packet to read.
     */
    public UricAcidViewModel(Application application) {
        super(application);
        if (null == uricAcidDao) {
            uricAcidDao = new UricAcidDao(getApplication());
        }
        uricAcidPacket = WristbandManager.getInstance(application).getUricAcidPacket();
        if (null == uricAcidPacket) {
            uricAcidPacket = new ApplicationLayerMulUricAcidPacket();
            uricAcidPacket.setOpen(true);
            uricAcidPacket.setPrivateValue(0);
        }
    }

    /**
     * Does nothing without a device that has a non-empty MAC. Otherwise it loads the newest record
     * for that MAC up to now, updates the progress and publishes the record. The record may be
     * null.
     */
    public void queryRecentData() {
        Devices devices = MyApplication.getInstance().getMyDevices();
        if (null == devices) {
            return;
        }
        if (TextUtils.isEmpty(devices.getMac())) {
            return;
        }
        uricAcidInfo = uricAcidDao.queryRecentData(null, devices.getMac(), System.currentTimeMillis());
        calculateProgress();
        queryDataEvent.setValue(uricAcidInfo);
    }


    /**
     * 测量提示
     */
    public BindingCommand<Void> onClickMeasureTips = new BindingCommand<>(() -> {
        // 跳转到测量提示页面
        startActivity(BloodFatMeasureTipsActivity.class);
    });
    /**
     * 风险评估
     */
    public BindingCommand<Void> onClickRiskAssessment = new BindingCommand<>(() -> {
        // 跳转到风险评估页面
        startActivity(UricAcidRiskAssessmentActivity.class);
    });

    /**
     * 尿酸简介
     */
    public BindingCommand<Void> onClickIntroduce = new BindingCommand<>(() -> {
        startActivity(UricAcidIntroduceActivity.class);
    });

    /**
     * 显示全部数据
     */
    public BindingCommand<Void> onClickAllData = new BindingCommand<>(() -> {
        startActivity(UricAcidInfoListActivity.class);
    });

    /**
     * Shows a warning and stops if no device is connected or the device has no MAC.
     */
    public void endAssess() {
        Devices targetDevices = MyApplication.getInstance().getMyDevices();
        if (null == targetDevices || !targetDevices.isConnect() || TextUtils.isEmpty(targetDevices.getMac())) {
            showWarningToast(getString(R.string.app_update_data_text3));
            return;
        }
        if (null == uricAcidInfo) {
            return;
        }
        uricAcidInfo.cycleEndTime = System.currentTimeMillis();
        // A value time of 0 is saved as -1.
        if (uricAcidInfo.valueTime == 0){
            uricAcidInfo.valueTime = -1;
        }
        uricAcidDao.updateData(uricAcidInfo);
        // The screen is cleared, and uricAcidInfo is set to null, before the wristband command is
        // sent. A second call then returns early at the null check.
        assessmentProgress.set("0%");
        queryDataEvent.setValue(null);
        uricAcidInfo = null;
        JWArchTaskExecutor.getInstance().executeOnDiskIO(new Runnable() {
            @Override
            public void run() {
                //关闭尿酸监测
                WristbandManager.getInstance(getApplication()).setUricAcid(false,uricAcidPacket.getPrivateValue(), (int) (System.currentTimeMillis()/1000));
            }
        });
    }

    /**
     * Each status adds its day and night counts to the total. A total below 14 becomes a
     * whole-number percentage of 14, rounded down. For example, 5 gives 5 / 14 × 100 = 35.7, shown
     * as "35%". Any total of 14 or more shows "100%". A missing record or an empty status list
     * shows "0%".
     */
    private void calculateProgress() {
        if (null == uricAcidInfo || uricAcidInfo.dayStatusList == null || uricAcidInfo.dayStatusList.isEmpty()) {
            assessmentProgress.set("0%");
            return;
        }
        int totalDay = 0;
        for (JWCycleDayStatus status : uricAcidInfo.dayStatusList) {
            totalDay += status.day;
            totalDay += status.night;
        }
        int result;
        if (totalDay < 14) {
            result = (int) (totalDay * 1.0f / 14 * 100);
        } else {
            result = 100;
        }
        assessmentProgress.set(result + "%");
    }
}
