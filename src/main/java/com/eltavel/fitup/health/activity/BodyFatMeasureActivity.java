/*
 * Runs a body-fat measurement screen for a connected wristband. A button click checks that the
 * device is connected and not syncing, then starts at once, or first reads the device's health
 * state when the device function data reports state sync as supported. Starting sends a start
 * command to the wristband on a background executor and runs a scan-line animation with a
 * 14-second countdown that shows an estimated percentage. The wristband callback ends the run on a
 * body-fat result (passed to the view model) or a measure-status report, and a connect listener
 * resets the screen when the connection fails or drops. The isMeasuring flag, the timer and the
 * animator are shared by all these paths; onDestroy cancels the timer and animator and unregisters
 * both listeners.
 */
package com.eltavel.fitup.health.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.databinding.ActivityBodyFatMeasureBinding;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.listener.ReadHealthListener;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.health.viewmodel.BodyFatMeasureViewModel;
import com.eltavel.fitup.mvvm.BaseVMActivity;
import com.eltavel.fitup.utils.Utils;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.wind.me.xskinloader.SkinManager;
import com.renrilin.ukprotocollibary.WristbandManager;
import com.renrilin.ukprotocollibary.WristbandManagerCallback;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerReadHealthPacket;
import com.renrilin.ukprotocollibary.v2.common.executor.JWArchTaskExecutor;
import com.renrilin.ukprotocollibary.v2.entity.JWBodyFatInfo;

import java.util.Random;

public class BodyFatMeasureActivity extends BaseVMActivity<ActivityBodyFatMeasureBinding, BodyFatMeasureViewModel> {

    /**
     * Created once in initAnimator during onCreate; cancelTimer uses it without a null check, so
     * it must exist before any callback can run.
     */
    private ObjectAnimator animator;
    /**
     * Replaced with a new countdown on each startTimer and null until the first measurement, hence
     * the null checks.
     */
    private CountDownTimer timer;
    /**
     * Stays null when the application has no stored device at creation, so onDestroy then has
     * nothing to remove.
     */
    private ConnectListener listener;
    private WristbandManagerCallback wristbandCallback;

    @Override
    public int getLayoutID() {
        return R.layout.activity_body_fat_measure;
    }

    @Override
    public int initVariableID() {
        return BR.viewModel;
    }

    @Override
    public BodyFatMeasureViewModel initViewModel() {
        return new ViewModelProvider.AndroidViewModelFactory(getApplication()).create(BodyFatMeasureViewModel.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (animator != null) {
            animator.cancel();
        }
        if (listener != null) {
            DeviceOptManager.getInstance(this).removeConnectListener(listener);
        }
        if (wristbandCallback != null) {
            WristbandManager.getInstance().unRegisterCallback(wristbandCallback);
        }
    }

    /**
     * Stopping an in-progress run first sends the stop command to the wristband before the screen
     * closes.
     */
    @Override
    protected void onClickFinish() {
        if (isMeasuring)
            endMeasure();
        super.onClickFinish();
    }


    @Override
    public void onBackPressed() {
        if (isMeasuring)
            endMeasure();
        super.onBackPressed();
    }

    /**
     * True only between startMeasure and whichever comes first of endMeasure, a result, a status
     * update or a lost connection; the button toggles on it.
     */
    private boolean isMeasuring = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupEvents, because callbacks registered there call cancelTimer, which
        // needs the animator built here.
        initData();
        setupEvents();
    }



    private void initData() {
        mBinding.tvMeasureStatus.setText(getString(R.string.app_measure) + "( 0% )");
        initAnimator();
    }


    private void setupEvents() {
        addConnectStatusListener();
        wristbandCallback = new WristbandManagerCallback() {
            @Override
            public void onBodyFatDataRes(JWBodyFatInfo bodyFatInfo) {
                super.onBodyFatDataRes(bodyFatInfo);
                cancelTimer();
                mViewModel.update(bodyFatInfo);
                isMeasuring = false;
                SkinManager.get().setImageDrawable(mBinding.btnStartMeasure, R.drawable.btn_body_fat_re_measure);
                mBinding.tvMeasureStatus.setText(getString(R.string.app_measure_completed));
            }

            @Override
            public void onDeviceMeasureStatusUpdated(int measureType) {
                super.onDeviceMeasureStatusUpdated(measureType);
                cancelTimer();
                isMeasuring = false;
                // Type 0 resets to the start state at 0%, and type 1 shows a test failure. Any
                // other value only stops the timer and clears the flag, leaving the button and
                // text unchanged.
                if (measureType == 0) {
                    SkinManager.get().setImageDrawable(mBinding.btnStartMeasure, R.drawable.btn_body_fat_start_measure);
                    mBinding.tvMeasureStatus.setText(getString(R.string.app_measure) + "( 0% )");
                } else if (measureType == 1) {
                    SkinManager.get().setImageDrawable(mBinding.btnStartMeasure, R.drawable.btn_body_fat_re_measure);
                    mBinding.tvMeasureStatus.setText(getString(R.string.app_test_fail));
                }
            }
        };
        WristbandManager.getInstance().registerCallback(wristbandCallback);

        mBinding.btnStartMeasure.setOnClickListener(v -> {
            // checkDeviceStatus shows its own toast when it refuses, so the click does nothing
            // more.
            if (!checkDeviceStatus()) return;
            if (isMeasuring) {
                endMeasure();
            } else {
                DeviceFunction deviceFunctionSupportData = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
                // The null check comes before the comparison. With state sync supported, getHealth
                // first asks the device whether it is busy; otherwise measuring starts at once.
                if (deviceFunctionSupportData.getDeviceStateSync() != null && deviceFunctionSupportData.getDeviceStateSync() == EFunctionStatus.SUPPORT) {
                    getHealth();
                } else {
                    startMeasure();
                }
            }
        });
    }

    /**
     * Builds a DeviceInfoBean from the stored device. An empty RSSI string maps to 0; any other
     * value goes through Integer.parseInt and so must be a decimal integer.
     */
    private void addConnectStatusListener() {
        MyApplication application = (MyApplication) getApplication();
        Devices devices = application.getMyDevices();
        if (devices == null)
            return;
        String rssiStr = devices.getRssi();
        DeviceInfoBean infoBean = new DeviceInfoBean(devices.getName(),
                rssiStr.isEmpty() ? 0 : Integer.parseInt(rssiStr),
                devices.getMac(), devices.getDevNum());
        listener = new ConnectListener() {
            @Override
            public void onConnectSuccess() {

            }

            @Override
            public void onConnectFail() {
                // Resets the screen like endMeasure but sends no stop command, since the device is
                // not reachable.
                showInfoToast(getString(R.string.app_device_unconnect));
                cancelTimer();
                isMeasuring = false;
                SkinManager.get().setImageDrawable(mBinding.btnStartMeasure, R.drawable.btn_body_fat_start_measure);
                mBinding.tvMeasureStatus.setText(getString(R.string.app_measure) + "( 0% )");
            }

            @Override
            public void onDisconnect() {
                // Same reset as a failed connection.
                showInfoToast(getString(R.string.app_device_unconnect));
                cancelTimer();
                isMeasuring = false;
                SkinManager.get().setImageDrawable(mBinding.btnStartMeasure, R.drawable.btn_body_fat_start_measure);
                mBinding.tvMeasureStatus.setText(getString(R.string.app_measure) + "( 0% )");
            }

            @Override
            public void onBindError() {

            }

            @Override
            public void onSocial(SocialMsg msg) {

            }

            @Override
            public void onPwd(PwdInfo info) {

            }

            @Override
            public void onDeviceFunction(DeviceFunction function) {

            }

            @Override
            public void onSwitchSetting(SwitchSetting switchSetting) {

            }

            @Override
            public void onChipType(int type) {

            }
        };
        DeviceOptManager.getInstance(this).addConnectListener(infoBean, listener);
    }





    /**
     * Hides the previous result panels, then sends the start command off the UI thread through the
     * executor before the animation and countdown begin.
     */
    private void startMeasure() {
        mViewModel.bodyFatInfoVisibility.set(View.GONE);
        mViewModel.moreDataVisibility.set(View.GONE);
        JWArchTaskExecutor.getInstance().executeOnDiskIO(() -> WristbandManager.getInstance().setBodyFatMeasure(true));
        startTimer();
        isMeasuring = true;
        SkinManager.get().setImageDrawable(mBinding.btnStartMeasure, R.drawable.btn_body_fat_pause_measure);
    }

    /**
     * Sends the stop command off the UI thread and returns the button and status text to their 0%
     * start state.
     */
    private void endMeasure() {
        JWArchTaskExecutor.getInstance().executeOnDiskIO(() -> WristbandManager.getInstance().setBodyFatMeasure(false));
        cancelTimer();
        isMeasuring = false;
        SkinManager.get().setImageDrawable(mBinding.btnStartMeasure, R.drawable.btn_body_fat_start_measure);
        mBinding.tvMeasureStatus.setText(getString(R.string.app_measure) + "( 0% )");
    }


    /**
     * Refuses, with a toast, when there is no stored device, the device is not connected, or a
     * data sync is in progress.
     */
    private boolean checkDeviceStatus() {
        MyApplication application = (MyApplication) getApplication();
        Devices devices = application.getMyDevices();
        if (devices == null || !devices.isConnect()) {
            showInfoToast(getResources().getString(R.string.app_device_unconnect));
            return false;
        }
        if (DeviceDataManager.getInstance().isSyncData()) {
            showInfoToast(getResources().getString(R.string.app_is_sync));
            return false;
        }
        return true;
    }

    /**
     * Repeats the connection check silently, because this may run apart from checkDeviceStatus.
     */
    private void getHealth() {
        MyApplication application = (MyApplication) getApplication();
        Devices devices = application.getMyDevices();
        if (devices == null || !devices.isConnect()) {
            return;
        }
        DeviceOptManager.getInstance(this).readHealth(new ReadHealthListener() {
            @Override
            public void onSendSuccess() {
            }

            @Override
            public void onSendFail() {
                showInfoToast(getResources().getString(R.string.app_device_busy));
            }

            @Override
            public void onReadHealthData(ApplicationLayerReadHealthPacket readHealthData) {
                // When Utils.checkHealthStatus returns false, measuring starts unless the device
                // reports low power; when it returns true, the device is treated as busy.
                if (!Utils.checkHealthStatus(readHealthData)) {
                    if (DeviceDataManager.getInstance().isLowPower()) {
                        showInfoToast(getResources().getString(R.string.app_uk_low_power_des));
                        return;
                    }
                    startMeasure();
                } else {
                    showInfoToast(getResources().getString(R.string.app_device_busy));
                }
            }
        });
    }

    private void initAnimator() {
        //創建Y軸移動動畫
        animator = ObjectAnimator.ofFloat(mBinding.viewScan, "translationY", -200f, 200f);
        // With REVERSE and INFINITE, the line sweeps from -200 to 200 px and back, 1400 ms per
        // leg, until it is cancelled.
        animator.setDuration(1400);
        //設置往返重複（到達結束位置後反向回到開始位置）
        animator.setRepeatMode(ValueAnimator.REVERSE);
        //設置無限循環
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Both end and cancel put the scan line back at translation 0, so it rests centred between
        // runs.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mBinding.viewScan.setTranslationY(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mBinding.viewScan.setTranslationY(0);
            }
        });
    }

    private void startTimer() {
        animator.start();
        // A 14000 ms countdown that ticks once per second.
        int timeout = 14000;
        timer = new CountDownTimer(timeout, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Random random = new Random();
                // Whole elapsed seconds times 7.225, truncated, plus 1 to 3. For example, 9000 ms
                // left gives 14 − 9 = 5 s, so 36.125 truncates to 36, plus 1–3 gives 37–39; the
                // clamp keeps the display below 100.
                int i = (int) ((timeout / 1000 - (int) (millisUntilFinished / 1000)) * 7.225f) + random.nextInt(3) + 1;
                if (i >= 100) {
                    i = 99;
                }
                mBinding.tvMeasureStatus.setText(getString(R.string.app_measuring) + "...( " + i + "% )");
            }

            @Override
            public void onFinish() {
                // The countdown ran out without a result. isMeasuring stays true and the button
                // stays on pause while the screen waits for a wristband callback.
                mBinding.tvMeasureStatus.setText(getString(R.string.app_measure_handle));
            }
        };
        timer.start();
    }

    /**
     * Stops only the animation and countdown; callers set the flag, button and text themselves.
     */
    private void cancelTimer() {
        animator.cancel();
        if (timer != null)
            timer.cancel();
    }
}
