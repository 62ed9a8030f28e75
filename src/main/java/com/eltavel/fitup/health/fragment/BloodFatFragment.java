/*
 * Shows the latest blood-fat assessment read through BloodFatViewModel, lets the user start or end
 * an assessment on the connected wristband, syncs data with pull-to-refresh and shares a
 * screenshot. onViewCreated asks the view model for recent data and wires the events; the
 * queryDataEvent observer redraws the risk badge, tips and button each time data arrives. Starting
 * an assessment sends the command off the main thread and triggers the refresh header, whose
 * listener checks Bluetooth and the device and then hands the sync to the static
 * HomeFragmentNew.instance. That fragment reports back through the UpdateBloodFatListener set
 * here; success queries the data again, and onDestroyView clears the listener.
 */
package com.eltavel.fitup.health.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.eltavel.fitup.databinding.FragmentBloodFatBinding;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.health.listener.UpdateBloodFatListener;
import com.eltavel.fitup.health.viewmodel.BloodFatViewModel;
import com.eltavel.fitup.mvvm.BaseVMFragment;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.ScreenShootUtil;
import com.eltavel.fitup.utils.ShareUtil;
import com.renrilin.ukprotocollibary.WristbandManager;
import com.renrilin.ukprotocollibary.v2.common.executor.JWArchTaskExecutor;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatInfo;
import com.yuyh.library.imgsel.utils.FileUtils;

import java.io.File;

/**
 * Binding and view model types come from BaseVMFragment, which supplies mBinding and mViewModel
 * from the three overrides below.
 */
public class BloodFatFragment extends BaseVMFragment<FragmentBloodFatBinding, BloodFatViewModel> {
    private final static String TAG = "BloodFatFragment";

    @Override
    public int initVariableID() {
        // Layout variable that receives the view model, so the layout's bindings can read it.
        return BR.viewModel;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_blood_fat;
    }

    @Override
    public BloodFatViewModel initViewModel() {
        // Calling the factory's create directly builds a new instance each time instead of getting
        // one from a ViewModelStore; getActivity() must be non-null, so this needs an attached
        // fragment.
        return new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication()).create(BloodFatViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The result of this query reaches the screen only through the queryDataEvent observer
        // registered in setupEvents.
        mViewModel.queryRecentData();
        setupEvents();
    }

    private void setupEvents() {
        mViewModel.queryDataEvent.observe(this, new Observer<JWBloodFatInfo>() {
            @Override
            public void onChanged(JWBloodFatInfo data) {
                // Null data leaves the screen in its start state: the risk badge and range tip are
                // hidden and the button offers to start an assessment.
                if (null == data) {
                    mBinding.tvRisk.setVisibility(View.GONE);
                    mBinding.tvRangeTips.setVisibility(View.GONE);
                    mBinding.tvResultTips.setText(getString(R.string.app_day_and_night_wear));
                    mBinding.btnStartAssess.setText(getString(R.string.app_start_assessment));
                    mBinding.btnStartAssess.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_start_assess));
                } else {
                    mBinding.tvRisk.setVisibility(View.VISIBLE);
                    mBinding.tvRangeTips.setVisibility(View.VISIBLE);
                    mBinding.btnStartAssess.setText(getString(R.string.app_end_assessment));
                    mBinding.btnStartAssess.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_end_assess));
                    // A record with no value time yet shows the low-risk texts but an empty-data
                    // badge in gray, so a running assessment without a result never shows a risk
                    // level.
                    if (data.valueTime <= 0) {
                        mBinding.tvRangeTips.setText(getString(R.string.app_blood_fat_low_risk_range));
                        mBinding.tvResultTips.setText(getString(R.string.app_blood_fat_low_risk_tips));

                        mBinding.tvRisk.setText(getString(R.string.app_empty_data));
                        mBinding.tvRisk.setTextColor(Color.parseColor("#BDBDBD"));
                        mBinding.tvRisk.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_gray_corner));

                        mBinding.tvRangeTips.setTextColor(Color.parseColor("#BDBDBD"));
                    } else {
                        // Results 0, 1 and 2 count as low risk; any other value, such as 3 or -1,
                        // falls to the medium-risk branch.
                        if (data.evaluationResult == 0 || data.evaluationResult == 1 || data.evaluationResult == 2) {
                            mBinding.tvRangeTips.setText(getString(R.string.app_blood_fat_low_risk_range));
                            mBinding.tvResultTips.setText(getString(R.string.app_blood_fat_low_risk_tips));

                            mBinding.tvRisk.setText(getString(R.string.app_low_risk));
                            mBinding.tvRisk.setTextColor(Color.parseColor("#3FC765"));
                            mBinding.tvRisk.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_green_corner));
                            mBinding.tvRangeTips.setTextColor(Color.parseColor("#3FC765"));
                        } else {
                            mBinding.tvRangeTips.setText(getString(R.string.app_blood_fat_medium_risk_range));
                            mBinding.tvResultTips.setText(getString(R.string.app_blood_fat_medium_risk_tips));

                            mBinding.tvRisk.setText(getString(R.string.app_medium_risk));
                            mBinding.tvRisk.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_yellow_corner));
                            mBinding.tvRisk.setTextColor(Color.parseColor("#F1B728"));
                            mBinding.tvRangeTips.setTextColor(Color.parseColor("#F1B728"));
                        }
                    }
                }
                // Runs for every branch, null data included, so the date view is refreshed
                // together with the badge.
                mBinding.dateTipsView.setupBloodFatData(data);
            }
        });

        mBinding.btnStartAssess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Devices device = MyApplication.getInstance().getMyDevices();
                // A missing device, a disconnected one or an empty MAC all stop here with a
                // warning and send nothing.
                if (device == null || !device.isConnect() || TextUtils.isEmpty(device.getMac())) {
                    showWarningToast(getString(R.string.app_update_data_text3));
                } else {
                    // A non-null bloodFatInfo in the view model means the tap ends the assessment
                    // instead of starting one.
                    if (mViewModel.bloodFatInfo != null) {
                        mViewModel.endAssess();
                    } else {
                        // The button stays disabled until a refresh outcome re-enables it, through
                        // a failure branch of the refresh listener or one of the
                        // UpdateBloodFatListener callbacks, so repeated taps cannot send the start
                        // command twice.
                        mBinding.btnStartAssess.setEnabled(false);
                        // autoRefresh fires onRefresh below, which performs the sync that later
                        // brings the new record back.
                        mBinding.srlRate.autoRefresh();
                        JWArchTaskExecutor.getInstance().executeOnDiskIO(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the disk-IO executor, keeping the wristband call off the
                                // main thread; the timestamp is whole seconds, e.g.
                                // 1,500,000,000,123 ms becomes 1,500,000,000.
                                WristbandManager.getInstance(getContext()).setBloodFat(true, mViewModel.bloodFatPacket.getPrivateValue(), (int) (System.currentTimeMillis() / 1000));
                            }
                        });
                    }
                }
            }
        });

        // Three outcomes: Bluetooth off, device not connected, or a sync delegated to
        // HomeFragmentNew.
        mBinding.srlRate.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //手机蓝牙关闭提示
                if (!DeviceOptManager.getInstance(getContext()).isOpenBt()) {
                    mBinding.btnStartAssess.setEnabled(true);
                    mBinding.tvRefreshState01.setText(getResources().getString(R.string.app_update_data_text5));
                    mBinding.tvRefreshState1.setText("");
                    mBinding.pbRefresh.setVisibility(View.GONE);
                    mBinding.ivRefresh.setVisibility(View.GONE);
                    mBinding.tvRefreshState1.setVisibility(View.GONE);
                    mBinding.llNotConnect.setVisibility(View.VISIBLE);
                    // The two-second delay keeps the not-connected message visible before
                    // updateFail resets the header and hides it again.
                    JWArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            updateFail();
                        }
                    }, 2000);
                } else {

                    Devices device = MyApplication.getInstance().getMyDevices();
                    if (device == null || !device.isConnect()) {
                        mBinding.btnStartAssess.setEnabled(true);
                        mBinding.tvRefreshState01.setText(getResources().getString(R.string.app_update_data_text3));
                        mBinding.tvRefreshState1.setText("");
                        mBinding.pbRefresh.setVisibility(View.GONE);
                        mBinding.ivRefresh.setVisibility(View.GONE);
                        mBinding.tvRefreshState1.setVisibility(View.GONE);
                        mBinding.llNotConnect.setVisibility(View.VISIBLE);

                        JWArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                updateFail();
                            }
                        }, 2000);
                    } else {
                        // The sync is only possible through the static home fragment instance;
                        // without it the refresh fails at once.
                        if (HomeFragmentNew.instance != null) {
                            mBinding.tvRefreshState01.setText("");
                            mBinding.tvRefreshState1.setText(getResources().getString(R.string.app_update_data_text1));
                            mBinding.ivRefresh.setVisibility(View.GONE);
                            mBinding.llNotConnect.setVisibility(View.GONE);
                            mBinding.pbRefresh.setVisibility(View.VISIBLE);
                            mBinding.tvRefreshState1.setVisibility(View.VISIBLE);
                            // The button is not re-enabled in this branch; that waits for the
                            // listener callbacks registered below.
                            JWArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    HomeFragmentNew.instance.setUpdateIdent(11);
                                    HomeFragmentNew.instance.syncData();
                                }
                            }, 1500);
                        } else {
                            mBinding.btnStartAssess.setEnabled(true);
                            updateFail();
                        }
                    }
                }
            }
        });

        // The listener is registered only if the home fragment exists when setupEvents runs; if it
        // appears later, no sync result reaches this fragment.
        if (HomeFragmentNew.instance != null) {
            HomeFragmentNew.instance.setUpdateBloodFatListener(new UpdateBloodFatListener() {
                @Override
                public void onUpdateSuccess(String date) {
                    Logger.d(getContext(), TAG, "onUpdateRate-->date=" + date);
                    // onUpdateSuccess touches views directly, while onUpdateFailed posts its work
                    // to the main thread.
                    mBinding.btnStartAssess.setEnabled(true);
                    updateSuccess();
                }

                @Override
                public void onUpdateFailed() {
                    Logger.d(getContext(), TAG, "onUpdateRateFail");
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
        // Clearing the listener stops sync results from reaching mBinding after this view is gone.
        if (HomeFragmentNew.instance != null) {
            HomeFragmentNew.instance.setUpdateBloodFatListener(null);
        }
    }

    /**
     * Returns the refresh header to its idle look: progress and not-connected views hidden,
     * refresh icon and idle text shown.
     */
    private void initRefView(){
        mBinding.tvRefreshState01.setText("");
        mBinding.tvRefreshState1.setText(getResources().getString(R.string.app_update_data_text10));
        mBinding.pbRefresh.setVisibility(View.GONE);
        mBinding.llNotConnect.setVisibility(View.GONE);
        mBinding.ivRefresh.setVisibility(View.VISIBLE);
        mBinding.tvRefreshState1.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the refresh animation without reloading data.
     */
    private void updateFail() {
        initRefView();
        mBinding.srlRate.finishRefresh();
    }

    /**
     * Same reset as updateFail, plus a new query so the observer redraws with the synced record.
     */
    private void updateSuccess() {
        initRefView();
        mBinding.srlRate.finishRefresh();
        //数据有更新，重新刷新数据
        mViewModel.queryRecentData();
    }

    /**
     * Public entry point that returns quietly when the fragment has no context.
     */
    public void screenShoot() {
        if (getContext() == null) {
            return;
        }
        // The header block is shown only for the capture and hidden again on every path below.
        mBinding.llHeadContent.setVisibility(View.VISIBLE);
        // Posting with a 20 ms delay gives the newly visible header a chance to lay out before the
        // scroll view is captured.
        JWArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                // The millisecond timestamp gives each capture its own name; any existing file
                // with that name is deleted and recreated empty.
                File imgDir = new File(FileUtils.createExternalPublicPath(getContext()) + "/" + System.currentTimeMillis() + ".png");
                if (imgDir.exists()) {
                    imgDir.delete();
                }
                try {
                    imgDir.createNewFile();
                    Bitmap sleepBmp = ScreenShootUtil.getScrollViewBitmap(mBinding.scrollView, imgDir.getPath());
                    // A null bitmap is treated as a failed capture: a toast is shown and no share
                    // intent is built.
                    if (sleepBmp != null) {
                        Intent shareIntent = new Intent();
                        // The Uri returned here is what the share chooser receives as the image
                        // stream.
                        Uri imageUri = ShareUtil.saveFileToSystem(getContext(), imgDir);
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        shareIntent.setType("image/*");
                        startActivity(Intent.createChooser(shareIntent, getContext().getString(R.string.app_share_to)));

                        // The header is hidden 20 ms after the chooser is launched rather than at
                        // once.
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
                    e.printStackTrace();
                    showInfoToast(getContext().getString(R.string.app_screen_fail));
                    mBinding.llHeadContent.setVisibility(View.GONE);
                }
            }
        }, 20);
    }
}
