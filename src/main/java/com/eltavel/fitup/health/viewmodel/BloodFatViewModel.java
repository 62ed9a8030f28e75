/*
 * Shows and ends a blood-fat assessment cycle. queryRecentData loads the latest stored record for
 * the current device, works out a percentage progress and publishes the record. endAssess closes
 * that record, stores it and tells the wristband to stop. The bloodFatInfo field is shared between
 * them: queryRecentData sets it, and endAssess needs it non-null and then clears it. The click
 * commands only open related screens.
 */
package com.eltavel.fitup.health.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.databinding.ObservableField;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.health.activity.BloodFatInfoListActivity;
import com.eltavel.fitup.health.activity.BloodFatIntroduceActivity;
import com.eltavel.fitup.health.activity.BloodFatMeasureTipsActivity;
import com.eltavel.fitup.health.activity.BloodFatRiskAssessmentActivity;
import com.eltavel.fitup.health.dao.BloodFatDao;
import com.eltavel.fitup.mvvm.BaseViewModel;
import com.eltavel.fitup.mvvm.binding.command.BindingCommand;
import com.eltavel.fitup.mvvm.bus.SingleLiveData;
import com.renrilin.ukprotocollibary.WristbandManager;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerMulBloodFatPacket;
import com.renrilin.ukprotocollibary.v2.common.executor.JWArchTaskExecutor;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWCycleDayStatus;

public class BloodFatViewModel extends BaseViewModel {
    public ObservableField<String> assessmentProgress = new ObservableField<>("0%");
    public JWBloodFatInfo bloodFatInfo;
    public ApplicationLayerMulBloodFatPacket bloodFatPacket;
    private BloodFatDao bloodFatDao;

    public SingleLiveData<JWBloodFatInfo> queryDataEvent = new SingleLiveData<>();

    /**
     * The DAO is built here. The packet is the wristband's current setting; if the manager has
     * none, a default packet is created, marked open with private value 0. endAssess later sends
     * that private value back.
     */
    public BloodFatViewModel(Application application) {
        super(application);
        if(bloodFatDao == null){
            bloodFatDao = new BloodFatDao(getApplication());
        }
        bloodFatPacket = WristbandManager.getInstance(application).getBloodFatPacket();
        if (bloodFatPacket == null) {
            bloodFatPacket = new ApplicationLayerMulBloodFatPacket();
            bloodFatPacket.setOpen(true);
            bloodFatPacket.setPrivateValue(0);
        }
    }

    public BindingCommand<Void> onClickMeasureTips = new BindingCommand<>(()->{
        startActivity(BloodFatMeasureTipsActivity.class);
    });

    public BindingCommand<Void> onClickRiskAssessment = new BindingCommand<>(()->{
        startActivity(BloodFatRiskAssessmentActivity.class);
    });
    public BindingCommand<Void> onClickIntroduce = new BindingCommand<>(()->{
       startActivity(BloodFatIntroduceActivity.class);
    });

    public BindingCommand<Void> onClickAllData = new BindingCommand<>(()->{
       startActivity(BloodFatInfoListActivity.class);
    });

    /**
     * Runs the DAO query on the calling thread. It does nothing when no device or MAC is known,
     * which leaves the previous record and progress in place.
     */
    public void queryRecentData(){
       Devices devices = MyApplication.getInstance().getMyDevices();
       if(devices == null || TextUtils.isEmpty(devices.getMac())){
           return;
       }

        bloodFatInfo = bloodFatDao.queryRecentData(null,devices.getMac(),System.currentTimeMillis());
       calculateProgress();
       queryDataEvent.setValue(bloodFatInfo);
    }

    /**
     * Only a connected device with a MAC can end a cycle; otherwise a warning toast is shown.
     * Nothing happens if no record is loaded.
     */
    public void endAssess(){
        Devices devices = MyApplication.getInstance().getMyDevices();
        if(devices == null || !devices.isConnect() || TextUtils.isEmpty(devices.getMac())){
            showWarningToast(getString(R.string.app_update_data_text3));
            return;
        }

        if(bloodFatInfo == null){
            return;
        }

        bloodFatInfo.cycleEndTime = System.currentTimeMillis();
        // A valueTime of 0 is stored as -1 when the cycle is ended.
        if(bloodFatInfo.valueTime == 0){
            bloodFatInfo.valueTime = -1;
        }
        bloodFatDao.updateData(bloodFatInfo);
        assessmentProgress.set("0%");
        queryDataEvent.setValue(null);
        bloodFatInfo = null;
        // The record is saved and the UI reset before the stop command goes to the wristband on
        // the disk IO executor. The current time is sent as Unix seconds.
        JWArchTaskExecutor.getInstance().executeOnDiskIO(new Runnable() {
            @Override
            public void run() {
                WristbandManager.getInstance(getApplication()).setBloodFat(false, bloodFatPacket.getPrivateValue(), (int) (System.currentTimeMillis() / 1000));
            }
        });
    }


    /**
     * Progress counts day and night entries across all day statuses against a goal of 14. A total
     * of 5 gives (5 / 14) * 100 = 35.7, truncated to 35%, and a total of 14 or more shows 100%.
     */
    private void calculateProgress() {
        if (bloodFatInfo == null || bloodFatInfo.dayStatusList == null || bloodFatInfo.dayStatusList.isEmpty()) {
            assessmentProgress.set("0%");
            return;
        }
        int dayCount = 0;
        for (JWCycleDayStatus dayStatus : bloodFatInfo.dayStatusList) {
            dayCount += (dayStatus.day + dayStatus.night);
        }
        if (dayCount >= 14) {
            dayCount = 100;
        } else {
            dayCount = (int) ((dayCount * 1.0f / 14) * 100);
        }
        assessmentProgress.set(dayCount + "%");
    }
}
