/*
 * Shows the wristband's blood sugar cycle assessment as a risk label, range text and tips, and
 * lets the user start or end an assessment, pull to refresh, and share a screenshot. On view
 * creation the view model is asked for recent data, and its queryDataEvent observer renders the
 * result. Starting an assessment disables the button and calls autoRefresh. It also sends
 * setBloodSugarCycle to the wristband on the disk IO executor. The refresh listener hands the
 * actual sync to HomeFragmentNew.instance, whose success or failure callback comes back through
 * the listener registered here. That listener re-enables the button, and on success re-queries the
 * view model; onDestroyView clears it.
 */
package com.eltavel.fitup.health.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.databinding.FragmentBloodSugarCycleBinding;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.health.listener.UpdateBloodSugarCycleListener;
import com.eltavel.fitup.health.viewmodel.BloodSugarCycleViewModel;
import com.eltavel.fitup.mvvm.BaseVMFragment;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.ScreenShootUtil;
import com.eltavel.fitup.utils.ShareUtil;
import com.renrilin.ukprotocollibary.WristbandManager;
import com.renrilin.ukprotocollibary.v2.common.executor.JWArchTaskExecutor;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodSugarCycleInfo;
import com.yuyh.library.imgsel.utils.FileUtils;

import java.io.File;

public class BloodSugarCycleFragment
        extends BaseVMFragment<FragmentBloodSugarCycleBinding, BloodSugarCycleViewModel> {
    /**
     * Tag passed to Logger in the sync callbacks below.
     */
    private final static String TAG = "BloodSugarCycleFragment";

    @Override
    public BloodSugarCycleViewModel initViewModel() {
        // The view model is built straight from an AndroidViewModelFactory with the activity's
        // application, so each call to create returns a new instance rather than one held by a
        // ViewModelStore.
        return new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication())
                .create(BloodSugarCycleViewModel.class);
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_blood_sugar_cycle;
    }

    @Override
    public int initVariableID() {
        // BR.viewModel is the generated id of the layout's data-binding variable named viewModel.
        return BR.viewModel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The data query is issued before the observers and listeners in setupEvents are attached.
        mViewModel.queryRecentData();
        setupEvents();
    }

    private void setupEvents() {
        mViewModel.queryDataEvent.observe(this, new Observer<JWBloodSugarCycleInfo>() {
            @Override
            public void onChanged(JWBloodSugarCycleInfo rateInfo) {
                // A null result means there is no assessment record: the risk label and range text
                // are hidden, the tips ask for day-and-night wear, and the button offers to start.
                if (rateInfo == null) {
                    mBinding.tvRisk.setVisibility(View.GONE);
                    mBinding.tvRangeTips.setVisibility(View.GONE);
                    mBinding.tvResultTips.setText(getString(R.string.app_day_and_night_wear));
                    mBinding.btnStartAssess.setText(getString(R.string.app_start_assessment));
                    mBinding.btnStartAssess.setBackground(ContextCompat.getDrawable(
                            getContext(), R.drawable.shape_btn_start_assess));
                } else {
                    mBinding.tvRisk.setVisibility(View.VISIBLE);
                    mBinding.tvRangeTips.setVisibility(View.VISIBLE);

                    // Any non-null record switches the button to its end-assessment text and
                    // background, whatever the evaluation result.
                    mBinding.btnStartAssess.setText(getString(R.string.app_end_assessment));
                    mBinding.btnStartAssess.setBackground(ContextCompat.getDrawable(
                            getContext(), R.drawable.shape_btn_end_assess));

                    // A record with valueTime of zero or less has no value yet. It shows the
                    // empty-data label with the low-risk range and tips, with risk label and range
                    // text sharing one color.
                    if (rateInfo.valueTime <= 0) {
                        mBinding.tvRangeTips.setText(getString(R.string.app_blood_sugar_low_risk_range));
                        mBinding.tvResultTips.setText(getString(R.string.app_blood_sugar_low_risk_tips));
                        mBinding.tvRisk.setText(getString(R.string.app_empty_data));
                        mBinding.tvRisk.setTextColor(Color.parseColor("#BDBDBD"));
                        mBinding.tvRisk.setBackground(ContextCompat.getDrawable(getContext(),
                                R.drawable.shape_btn_gray_corner));
                        mBinding.tvRangeTips.setTextColor(Color.parseColor("#BDBDBD"));
                    } else {
                        // Only results 0, 1 and 2 count as low risk; every other value, for
                        // example 3 or -1, falls into the medium-risk branch.
                        if (rateInfo.evaluationResult == 0 || rateInfo.evaluationResult == 1 ||
                                rateInfo.evaluationResult == 2) {
                            mBinding.tvRangeTips.setText(getString(R.string.app_blood_sugar_low_risk_range));
                            mBinding.tvResultTips.setText(getString(R.string.app_blood_sugar_low_risk_tips));
                            mBinding.tvRisk.setText(getString(R.string.app_low_risk));
                            mBinding.tvRisk.setTextColor(Color.parseColor("#3FC765"));
                            mBinding.tvRisk.setBackground(ContextCompat.getDrawable(getContext(),
                                    R.drawable.shape_btn_green_corner));
                            mBinding.tvRangeTips.setTextColor(Color.parseColor("#3FC765"));
                        } else {
                            mBinding.tvRangeTips.setText(getString(R.string.app_blood_sugar_medium_risk_range));
                            mBinding.tvResultTips.setText(getString(R.string.app_blood_sugar_medium_risk_tips));
                            mBinding.tvRisk.setText(getString(R.string.app_medium_risk));
                            mBinding.tvRisk.setBackground(ContextCompat.getDrawable(getContext(),
                                    R.drawable.shape_btn_yellow_corner));
                            mBinding.tvRisk.setTextColor(Color.parseColor("#F1B728"));
                            mBinding.tvRangeTips.setTextColor(Color.parseColor("#F1B728"));
                        }
                    }
                }
                // The date view receives the record even when it is null, so it can update its own
                // display for both cases.
                mBinding.dateTipsView.setupBloodSugarCycleData(rateInfo);
            }
        });

        mBinding.btnStartAssess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Devices devices = MyApplication.getInstance().getMyDevices();
                // A missing device, a disconnected device or an empty MAC address stops both
                // starting and ending an assessment.
                if (devices == null || !devices.isConnect() || TextUtils.isEmpty(devices.getMac())) {
                    showWarningToast(getString(R.string.app_update_data_text3));
                    return;
                }

                // The view model's stored record, not the button text, decides between ending and
                // starting.
                if (mViewModel.bloodSugarCycleInfo != null) {
                    mViewModel.endAssess();
                } else {
                    // The button stays disabled until a refresh path below calls setEnabled(true).
                    // These paths are the no-home-fragment, not-connected and Bluetooth-off
                    // branches and both sync callbacks.
                    mBinding.btnStartAssess.setEnabled(false);
                    // autoRefresh runs the refresh listener registered below, so the start command
                    // is followed by a data sync.
                    mBinding.srlRate.autoRefresh();
                    JWArchTaskExecutor.getInstance().executeOnDiskIO(new Runnable() {
                                @Override
                                public void run() {
                                    // The start time is sent in whole seconds: 1234567 ms becomes
                                    // 1234 after integer division. The call runs on the disk IO
                                    // executor, off the main thread.
                                    WristbandManager.getInstance(getContext()).setBloodSugarCycle(true,
                                            mViewModel.bloodSugarCyclePacket.getPrivateValue(),
                                            (int) (System.currentTimeMillis() / 1000));
                                }
                            }
                    );
                }
            }
        });

        //刷新
        mBinding.srlRate.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Three outcomes: Bluetooth on and device connected triggers a sync,
                // connected-state failure shows not-connected, and Bluetooth off shows its own
                // message.
                if (DeviceOptManager.getInstance(getContext()).isOpenBt()) {
                    Devices devices = MyApplication.getInstance().getMyDevices();
                    if (devices != null && devices.isConnect()) {
                        //蓝牙连接中
                        if (HomeFragmentNew.instance != null) {
                            mBinding.tvRefreshState01.setText("");
                            mBinding.tvRefreshState1.setText(getResources().getString(R.string.app_update_data_text1));
                            mBinding.ivRefresh.setVisibility(View.GONE);
                            mBinding.llNotConnect.setVisibility(View.GONE);
                            mBinding.pbRefresh.setVisibility(View.VISIBLE);
                            mBinding.tvRefreshState1.setVisibility(View.VISIBLE);

                            // The sync starts 1500 ms after the header switches to its progress
                            // state. Its result arrives through the UpdateBloodSugarCycleListener,
                            // not through this runnable.
                            JWArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    HomeFragmentNew.instance.setUpdateIdent(12);
                                    HomeFragmentNew.instance.syncData();
                                }
                            }, 1500);
                        } else {
                            mBinding.btnStartAssess.setEnabled(true);
                            updateFail();
                        }

                    } else {
                        mBinding.btnStartAssess.setEnabled(true);
                        //蓝牙未连接
                        mBinding.tvRefreshState01.setText(getResources().getString(R.string.app_update_data_text3));
                        mBinding.tvRefreshState1.setText("");
                        mBinding.pbRefresh.setVisibility(View.GONE);
                        mBinding.ivRefresh.setVisibility(View.GONE);
                        mBinding.tvRefreshState1.setVisibility(View.GONE);
                        mBinding.llNotConnect.setVisibility(View.VISIBLE);

                        // The not-connected message stays visible for 2000 ms before updateFail
                        // resets the header and closes the refresh.
                        JWArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                updateFail();
                            }
                        }, 2000);

                    }

                } else {
                    mBinding.btnStartAssess.setEnabled(true);
                    //蓝牙未开启
                    mBinding.tvRefreshState01.setText(getResources().getString(R.string.app_update_data_text5));
                    mBinding.tvRefreshState1.setText("");
                    mBinding.pbRefresh.setVisibility(View.GONE);
                    mBinding.ivRefresh.setVisibility(View.GONE);
                    mBinding.tvRefreshState1.setVisibility(View.GONE);
                    mBinding.llNotConnect.setVisibility(View.VISIBLE);

                    // Same 2000 ms delay as the not-connected branch, so the Bluetooth-off message
                    // can be read before the header resets.
                    JWArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            updateFail();
                        }
                    }, 2000);
                }
            }
        });


        // The listener is registered only if the home fragment exists when setupEvents runs;
        // otherwise sync results never reach this fragment.
        if (HomeFragmentNew.instance != null) {
            HomeFragmentNew.instance.setUpdateBloodSugarCycleListener(new UpdateBloodSugarCycleListener() {
                @Override
                public void onUpdateSuccess(String date) {
                    Logger.d(getContext(), TAG, "onUpdateRate-->date=" + date);
                    mBinding.btnStartAssess.setEnabled(true);
                    // On success the header is reset, the refresh closed and the view model
                    // re-queried, so the observer above redraws the assessment state.
                    updateSuccess();
                }

                @Override
                public void onUpdateFailed() {
                    Logger.d(getContext(), TAG, "onUpdateRateFail");
                    // Failure handling is posted to the main thread before touching views, so it
                    // holds on whatever thread calls onUpdateFailed.
                    JWArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mBinding.btnStartAssess.setEnabled(true);
                            updateFail();
                        }
                    });
                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (HomeFragmentNew.instance != null) {
            // Clearing the listener keeps the home fragment from calling back into this fragment's
            // binding after its view is gone.
            HomeFragmentNew.instance.setUpdateBloodSugarCycleListener(null);
        }
    }

    /**
     * 初始化刷新数据
     */
    private void initRefView() {
        // Puts the refresh header back into its idle state: idle text and icon shown, progress bar
        // and not-connected block hidden.
        mBinding.tvRefreshState01.setText("");
        mBinding.tvRefreshState1.setText(getResources().getString(R.string.app_update_data_text10));
        mBinding.pbRefresh.setVisibility(View.GONE);
        mBinding.llNotConnect.setVisibility(View.GONE);
        mBinding.ivRefresh.setVisibility(View.VISIBLE);
        mBinding.tvRefreshState1.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新失败
     */
    private void updateFail() {
        // Resets the header before finishing the refresh so the next pull starts from the idle
        // state.
        initRefView();
        mBinding.srlRate.finishRefresh();
    }

    /**
     * 刷新成功
     */
    private void updateSuccess() {
        initRefView();
        mBinding.srlRate.finishRefresh();
        // Unlike updateFail, a successful sync re-queries the view model so the newest record is
        // shown.
        mViewModel.queryRecentData();
    }

    /**
     * Shows the header block so it is part of the capture and waits 20 ms before drawing the
     * scroll view into a PNG. On success it opens a share chooser and hides the header 20 ms
     * later. On any failure it shows a toast and hides the header at once.
     */
    public void screenShoot() {
        // Returns early when the fragment has no context, since the file path, sharing and strings
        // all depend on it.
        if (getContext() == null) {
            return;
        }
        mBinding.llHeadContent.setVisibility(View.VISIBLE);
        JWArchTaskExecutor.getInstance().postToMainThread(() -> {
            // The file name is the current time in milliseconds, so it rarely collides; an
            // existing file with that name is deleted and recreated empty.
            File file = new File(FileUtils.createExternalPublicPath(getContext()) +
                    "/" + System.currentTimeMillis() + ".png");
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();

                // A null bitmap from getScrollViewBitmap is treated as a failed capture.
                if (ScreenShootUtil.getScrollViewBitmap(mBinding.scrollView, file.getPath()) != null) {
                    Intent shareIntent = new Intent();
                    // The saved image is shared by the Uri ShareUtil returns, not by the raw file
                    // path.
                    Uri uri = ShareUtil.saveFileToSystem(getContext(), file);
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, getContext().getString(R.string.app_share_to)));

                    JWArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mBinding.llHeadContent.setVisibility(View.GONE);
                        }
                    }, 20);
                } else {
                    showInfoToast(getContext().getString(R.string.app_screen_fail));
                    mBinding.llHeadContent.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any exception from creating the file, capturing or sharing ends the same way as
                // a null bitmap: a toast and the header hidden.
                e.printStackTrace();
                showInfoToast(getContext().getString(R.string.app_screen_fail));
                mBinding.llHeadContent.setVisibility(View.GONE);
            }
        }, 20);

    }
}
