/*
 * Shows the wristband uric acid assessment, lets the user start or end it, pulls new data from the
 * band by pull-to-refresh, and shares a screenshot of the page. onViewCreated asks the view model
 * for the latest record and wires the events. The queryDataEvent observer redraws the risk labels
 * and button. The start button sends the start command and triggers a refresh. The refresh handler
 * checks Bluetooth and the connection, then hands syncing to HomeFragmentNew.instance. That
 * instance reports back through an UpdateUricAcidListener that this fragment registers in
 * setupEvents and clears in onDestroyView.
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
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.databinding.FragmentUricAcidBinding;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.health.listener.UpdateUricAcidListener;
import com.eltavel.fitup.health.viewmodel.UricAcidViewModel;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.mvvm.BaseVMFragment;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.ScreenShootUtil;
import com.eltavel.fitup.utils.ShareUtil;
import com.renrilin.ukprotocollibary.WristbandManager;
import com.renrilin.ukprotocollibary.v2.common.executor.JWArchTaskExecutor;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidInfo;
import com.yuyh.library.imgsel.utils.FileUtils;

import java.io.File;

/**
 * The three overrides below supply the binding variable ID, the layout and the view model that the
 * base fragment works with.
 */
public class UricAcidFragment extends BaseVMFragment<FragmentUricAcidBinding, UricAcidViewModel> {
    private final static String TAG = "UricAcidFragment";

    @Override
    public int initVariableID() {
        return BR.viewModel;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_uric_acid;
    }

    @Override
    public UricAcidViewModel initViewModel() {
        // AndroidViewModelFactory.create builds a new instance on every call instead of fetching
        // one from a ViewModelStore. It needs getActivity() to be non-null, so it must only run
        // while the fragment is attached.
        return new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication()).create(UricAcidViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Issued before setupEvents, so the observer registered there must still receive the
        // reply.
        mViewModel.queryRecentData();
        setupEvents();
    }

    private void setupEvents() {
        // A null value means no assessment is running: the risk labels are hidden and the button
        // offers to start. Any non-null value switches the button to its end state.
        mViewModel.queryDataEvent.observe(this, new Observer<JWUricAcidInfo>() {
            @Override
            public void onChanged(JWUricAcidInfo uricAcidInfo) {
                //界面回显
                if (uricAcidInfo == null) {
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
                    boolean male = isMale();
                    // A valueTime of zero or less means the band has no reading yet. The range for
                    // the user's gender is shown in gray, with an empty-data placeholder in place
                    // of a risk level.
                    if (uricAcidInfo.valueTime <= 0) {
                        mBinding.tvRangeTips.setText(getString(!male ? R.string.app_uric_acid_low_risk_range_female : R.string.app_uric_acid_low_risk_range_male));
                        mBinding.tvResultTips.setText(getString(R.string.app_uric_acid_low_risk_tips));
                        mBinding.tvRisk.setText(getString(R.string.app_empty_data));
                        mBinding.tvRisk.setTextColor(Color.parseColor("#BDBDBD"));
                        mBinding.tvRisk.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_gray_corner));
                        mBinding.tvRangeTips.setTextColor(Color.parseColor("#BDBDBD"));
                    } else {
                        //评估结果 0、1、2 显示低风险，其余显示中度风险
                        if (uricAcidInfo.evaluationResult == 0 || uricAcidInfo.evaluationResult == 1 || uricAcidInfo.evaluationResult == 2) {
                            mBinding.tvRangeTips.setText(getString(!male ? R.string.app_uric_acid_low_risk_range_female : R.string.app_uric_acid_low_risk_range_male));
                            mBinding.tvResultTips.setText(getString(R.string.app_uric_acid_low_risk_tips));
                            mBinding.tvRisk.setText(getString(R.string.app_low_risk));

                            mBinding.tvRisk.setTextColor(Color.parseColor("#3FC765"));
                            mBinding.tvRisk.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_green_corner));

                            mBinding.tvRangeTips.setTextColor(Color.parseColor("#3FC765"));

                        } else {
                            // Reached for any evaluationResult outside 0 to 2, for example 3 or
                            // -1, which gives yellow medium-risk texts. The ternary here is
                            // written male-first, the reverse of the low-risk branches, but it
                            // picks the same gender mapping.
                            mBinding.tvRangeTips.setText(getString(male ? R.string.app_uric_acid_medium_risk_range_male : R.string.app_uric_acid_medium_risk_range_female));
                            mBinding.tvResultTips.setText(getString(R.string.app_uric_acid_medium_risk_tips));
                            mBinding.tvRisk.setText(getString(R.string.app_medium_risk));
                            mBinding.tvRisk.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_yellow_corner));

                            mBinding.tvRisk.setTextColor(Color.parseColor("#F1B728"));
                            mBinding.tvRangeTips.setTextColor(Color.parseColor("#F1B728"));
                        }
                    }
                }
                // Runs on every change, including null, so the date tips view always matches the
                // latest event.
                mBinding.dateTipsView.setupUricAcidData(uricAcidInfo);
            }
        });

        // Starting or ending needs a device that exists, is connected and has a non-empty MAC;
        // otherwise a warning is shown and nothing else happens.
        mBinding.btnStartAssess.setOnClickListener(view -> {
            //先判断设备是否连接
            Devices myDevices = MyApplication.getInstance().getMyDevices();
            if (myDevices == null || !myDevices.isConnect() || TextUtils.isEmpty(myDevices.getMac())) {
                showWarningToast(getString(R.string.app_update_data_text3));
                return;
            }

            // A non-null uricAcidInfo on the view model means an assessment is in progress, so the
            // same button ends it.
            if (mViewModel.uricAcidInfo != null) {
                //结束测试
                mViewModel.endAssess();
            } else {
                //开始测试
                mBinding.btnStartAssess.setEnabled(false);
                // The button stays disabled until a refresh outcome re-enables it, which blocks a
                // second start. autoRefresh fires onRefresh below, which syncs with the band.
                mBinding.srlRate.autoRefresh();
                // The command runs on the disk IO executor, off the main thread. The timestamp is
                // in Unix seconds, for example 12345678 ms becomes 12345.
                JWArchTaskExecutor.getInstance().executeOnDiskIO(() -> WristbandManager.getInstance().setUricAcid(true, mViewModel.uricAcidPacket.getPrivateValue(), (int) (System.currentTimeMillis() / 1000)));
            }
        });

        mBinding.srlRate.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // With Bluetooth off, the else branch shows the text5 message, re-enables the
                // button and ends the refresh after 2000 ms.
                if (DeviceOptManager.getInstance(getContext()).isOpenBt()) {
                    //先判断设备是否连接
                    Devices myDevices = MyApplication.getInstance().getMyDevices();
                    // Unlike the button check, this check ignores the MAC and looks only at null
                    // or disconnected.
                    if (myDevices == null || !myDevices.isConnect()) {
                        mBinding.btnStartAssess.setEnabled(true);
                        mBinding.tvRefreshState01.setText(getResources().getString(R.string.app_update_data_text3));
                        mBinding.tvRefreshState1.setText("");
                        mBinding.pbRefresh.setVisibility(View.GONE);
                        mBinding.ivRefresh.setVisibility(View.GONE);
                        mBinding.tvRefreshState1.setVisibility(View.GONE);
                        mBinding.llNotConnect.setVisibility(View.VISIBLE);
                        JWArchTaskExecutor.getInstance().postToMainThread(() -> updateFail(), 2000);
                    } else {
                        // The sync is delegated to the home fragment after 1500 ms. Its result
                        // comes back through the listener registered at the end of setupEvents.
                        // With no instance, the refresh fails at once.
                        if (HomeFragmentNew.instance != null) {
                            mBinding.tvRefreshState01.setText("");
                            mBinding.tvRefreshState1.setText(getResources().getString(R.string.app_update_data_text1));
                            mBinding.ivRefresh.setVisibility(View.GONE);
                            mBinding.llNotConnect.setVisibility(View.GONE);
                            mBinding.pbRefresh.setVisibility(View.VISIBLE);
                            mBinding.tvRefreshState1.setVisibility(View.VISIBLE);
                            JWArchTaskExecutor.getInstance().postToMainThread(() -> {
                                HomeFragmentNew.instance.setUpdateIdent(10);
                                HomeFragmentNew.instance.syncData();
                            }, 1500);
                        } else {
                            mBinding.btnStartAssess.setEnabled(true);
                            updateFail();
                        }
                    }
                } else {
                    mBinding.btnStartAssess.setEnabled(true);
                    mBinding.tvRefreshState01.setText(getResources().getString(R.string.app_update_data_text5));
                    mBinding.tvRefreshState1.setText("");
                    mBinding.pbRefresh.setVisibility(View.GONE);
                    mBinding.ivRefresh.setVisibility(View.GONE);
                    mBinding.tvRefreshState1.setVisibility(View.GONE);
                    mBinding.llNotConnect.setVisibility(View.VISIBLE);
                    JWArchTaskExecutor.getInstance().postToMainThread(() -> updateFail(), 2000);
                }
            }
        });

        // Registration happens only if the home fragment exists at this moment. This listener is
        // the only way a delegated sync ends the refresh here.
        if (HomeFragmentNew.instance != null) {
            HomeFragmentNew.instance.setUpdateUricAcidListener(new UpdateUricAcidListener() {
                @Override
                public void onUpdateSuccess(String date) {
                    Logger.d(getContext(), TAG, "onUpdateRate-->date=" + date);
                    mBinding.btnStartAssess.setEnabled(true);
                    updateSuccess();
                }

                @Override
                public void onUpdateFailed() {
                    Logger.d(getContext(), TAG, "onUpdateRateFail");
                    // The failure callback hops to the main thread before touching views. The
                    // success callback touches views directly.
                    JWArchTaskExecutor.getInstance().postToMainThread(() -> {
                        mBinding.btnStartAssess.setEnabled(true);
                        updateFail();
                    });
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the listener stops the home fragment from calling into this fragment's bindings
        // after its view is gone.
        if (HomeFragmentNew.instance != null) {
            HomeFragmentNew.instance.setUpdateUricAcidListener(null);
        }
    }

    /**
     * Puts the refresh header back into its idle look: the arrow icon and text10 are shown, while
     * the spinner and the not-connected row are hidden.
     */
    private void initRefView() {
        mBinding.tvRefreshState01.setText("");
        mBinding.tvRefreshState1.setText(getResources().getString(R.string.app_update_data_text10));
        mBinding.pbRefresh.setVisibility(View.GONE);
        mBinding.llNotConnect.setVisibility(View.GONE);
        mBinding.ivRefresh.setVisibility(View.VISIBLE);
        mBinding.tvRefreshState1.setVisibility(View.VISIBLE);
    }

    private void updateFail() {
        initRefView();
        mBinding.srlRate.finishRefresh();
    }

    /**
     * Besides ending the refresh, re-queries the view model so that the newly synced record is
     * redrawn by the observer.
     */
    private void updateSuccess() {
        initRefView();
        mBinding.srlRate.finishRefresh();
        mViewModel.queryRecentData();
    }

    /**
     * Makes the header row visible and waits 20 ms so the capture includes it. It then renders the
     * scroll view into a PNG named by the current milliseconds and opens a share chooser for it.
     * The header is hidden again 20 ms later. A null bitmap or any exception shows a failure toast
     * and hides the header.
     */
    public void screenShoot() {
        if (getContext() == null) return;
        mBinding.llHeadContent.setVisibility(View.VISIBLE);
        JWArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                //保存图片到sd卡
                File file = new File(FileUtils.createExternalPublicPath(getContext()) + "/" + System.currentTimeMillis() + ".png");
                // A stale file at the same path is removed so that createNewFile starts from an
                // empty file.
                if (file.exists()) {
                    file.delete();
                }
                try {
                    file.createNewFile();
                    Bitmap bmp = ScreenShootUtil.getScrollViewBitmap(mBinding.scrollView, file.getPath());

                    if (bmp != null) {
                        Intent it = new Intent();
                        // The file is passed through ShareUtil to get a Uri that goes into
                        // EXTRA_STREAM, instead of a raw path.
                        Uri uri = ShareUtil.saveFileToSystem(getContext(), file);
                        it.setAction(Intent.ACTION_SEND);
                        it.putExtra(Intent.EXTRA_STREAM, uri);
                        it.setType("image/*");
                        startActivity(Intent.createChooser(it, getContext().getString(R.string.app_share_to)));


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

    /**
     * Prefers the logged-in user's info and falls back to the visitor info only when no user
     * result exists. Any missing object returns false, which selects the female ranges. The gender
     * match is exact and case-sensitive, so "male" also gives false.
     */
    private boolean isMale() {
        UserInfoResultBean uirb = MyApplication.getInstance().getUirb();
        if (uirb != null) {
            UserInfo userinfo = uirb.getUserinfo();
            if (userinfo != null) {
                return TextUtils.equals("MALE", userinfo.getGender());
            } else {
                return false;
            }

        } else {
            VisitInfoResultBean virb = UserManager.getInstance(getContext()).getVirb();
            if (virb != null) {
                UserInfo visitInfo = virb.getVisitInfo();
                if (visitInfo != null) {
                    return TextUtils.equals("MALE", visitInfo.getGender());
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }
}
