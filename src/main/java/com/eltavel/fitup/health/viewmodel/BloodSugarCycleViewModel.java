/*
 * Shows and ends a blood-sugar assessment cycle. queryRecentData reads the newest stored record
 * for the current device, turns its day statuses into a progress percentage and publishes the
 * record. endAssess stamps the end time on that record, saves it, resets the screen and tells the
 * wristband to switch the cycle off. bloodSugarCycleInfo is the shared state: queryRecentData
 * fills it, and endAssess needs it non-null and then clears it. The click commands only open other
 * screens.
 */
package com.eltavel.fitup.health.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.databinding.ObservableField;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.health.activity.BloodFatMeasureTipsActivity;
import com.eltavel.fitup.health.activity.BloodSugarCycleInfoListActivity;
import com.eltavel.fitup.health.activity.BloodSugarCycleIntroduceActivity;
import com.eltavel.fitup.health.activity.BloodSugarCycleRiskAssessmentActivity;
import com.eltavel.fitup.health.dao.BloodSugarCycleDao;
import com.eltavel.fitup.mvvm.BaseViewModel;
import com.eltavel.fitup.mvvm.binding.command.BindingCommand;
import com.eltavel.fitup.mvvm.bus.SingleLiveData;
import com.renrilin.ukprotocollibary.WristbandManager;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerMulBloodSugarCyclePacket;
import com.renrilin.ukprotocollibary.v2.common.executor.JWArchTaskExecutor;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodSugarCycleInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWCycleDayStatus;

public class BloodSugarCycleViewModel extends BaseViewModel {
    public ObservableField<String> assessmentProgress = new ObservableField<>("0%");
    public JWBloodSugarCycleInfo bloodSugarCycleInfo;
    public ApplicationLayerMulBloodSugarCyclePacket bloodSugarCyclePacket;
    private BloodSugarCycleDao bloodSugarCycleDao;

    public SingleLiveData<JWBloodSugarCycleInfo> queryDataEvent = new SingleLiveData<>();

    /**
     * The DAO is created here. The packet is taken from the wristband manager; if the manager has
     * none, a default packet marked open with private value 0.0f is used. endAssess reuses this
     * packet's private value when it switches the cycle off.
     */
    public BloodSugarCycleViewModel(Application application) {
        super(application);
        if(bloodSugarCycleDao == null){
            bloodSugarCycleDao = new BloodSugarCycleDao(getApplication());
        }
        bloodSugarCyclePacket = WristbandManager.getInstance(application).getBloodSugarCyclePacket();
        if (bloodSugarCyclePacket == null) {
            bloodSugarCyclePacket = new ApplicationLayerMulBloodSugarCyclePacket();
            bloodSugarCyclePacket.setOpen(true);
            bloodSugarCyclePacket.setPrivateValue(0.0f);
        }
    }

    public BindingCommand<Void> onClickMeasureTips = new BindingCommand<>(()->{
        startActivity(BloodFatMeasureTipsActivity.class);
    });

    public BindingCommand<Void> onClickRiskAssessment = new BindingCommand<>(()->{
        startActivity(BloodSugarCycleRiskAssessmentActivity.class);
    });
    public BindingCommand<Void> onClickIntroduce = new BindingCommand<>(()->{
       startActivity(BloodSugarCycleIntroduceActivity.class);
    });

    public BindingCommand<Void> onClickAllData = new BindingCommand<>(()->{
       startActivity(BloodSugarCycleInfoListActivity.class);
    });

    /**
     * The DAO query runs on the calling thread. Without a device or MAC the method returns early,
     * so the previous record, progress and event value stay as they were.
     */
    public void queryRecentData(){
       Devices devices = MyApplication.getInstance().getMyDevices();
       if(devices == null || TextUtils.isEmpty(devices.getMac())){
           return;
       }

       bloodSugarCycleInfo = bloodSugarCycleDao.queryRecentData(null,devices.getMac(),System.currentTimeMillis());
       calculateProgress();
       queryDataEvent.setValue(bloodSugarCycleInfo);
    }

    /**
     * Ending a cycle requires a connected device with a MAC; otherwise a warning toast is shown
     * and nothing changes. Nothing happens if no record is loaded.
     */
    public void endAssess(){
        Devices devices = MyApplication.getInstance().getMyDevices();
        if(devices == null || !devices.isConnect() || TextUtils.isEmpty(devices.getMac())){
            showWarningToast(getString(R.string.app_update_data_text3));
            return;
        }

        if(bloodSugarCycleInfo == null){
            return;
        }

        bloodSugarCycleInfo.cycleEndTime = System.currentTimeMillis();
        // When the cycle is closed, a valueTime of 0 is stored as -1.
        if(bloodSugarCycleInfo.valueTime == 0){
            bloodSugarCycleInfo.valueTime = -1;
        }
        bloodSugarCycleDao.updateData(bloodSugarCycleInfo);
        assessmentProgress.set("0%");
        queryDataEvent.setValue(null);
        bloodSugarCycleInfo = null;
        // Storage and the UI reset happen first. The off command then runs on the disk IO
        // executor, with the current time converted to Unix seconds by dividing millis by 1000.
        JWArchTaskExecutor.getInstance().executeOnDiskIO(new Runnable() {
            @Override
            public void run() {
                WristbandManager.getInstance(getApplication()).setBloodSugarCycle(false, bloodSugarCyclePacket.getPrivateValue(), (int) (System.currentTimeMillis() / 1000));
            }
        });
    }


    /**
     * Progress sums the day and night counts of every status against a goal of 14. For example, a
     * total of 9 gives (9 / 14) * 100 = 64.3, truncated to 64%, and any total of 14 or more is
     * capped at 100%.
     */
    private void calculateProgress() {
        if (bloodSugarCycleInfo == null || bloodSugarCycleInfo.dayStatusList == null || bloodSugarCycleInfo.dayStatusList.isEmpty()) {
            assessmentProgress.set("0%");
            return;
        }
        int dayCount = 0;
        for (JWCycleDayStatus dayStatus : bloodSugarCycleInfo.dayStatusList) {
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
