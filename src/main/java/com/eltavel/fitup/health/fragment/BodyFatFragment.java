/*
 * Shows the body-fat record for one selected day and lets the user change that day, sync from the
 * connected device by pulling to refresh, and share a screenshot. The selected day lives in the
 * view model's curDate, and today's date lives in todayDate. Every way of changing the day
 * (initial argument, arrows, back button, date dialog) updates the date label, sets the "today" or
 * "past day" control state, and calls queryRecentData. The result of that query comes back through
 * queryRecentDataEvent, which setupEvents observes. A refresh asks HomeFragmentNew.instance to
 * sync, and the outcome comes back through the UpdateBodyFatListener registered here, which is
 * cleared again in onDestroyView.
 */
package com.eltavel.fitup.health.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.databinding.FragmentBodyFatBinding;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.health.activity.BodyFatMeasureActivity;
import com.eltavel.fitup.health.listener.UpdateBodyFatListener;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.health.viewmodel.BodyFatViewModel;
import com.eltavel.fitup.mvvm.BaseVMFragment;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.ScreenShootUtil;
import com.eltavel.fitup.utils.ShareUtil;
import com.eltavel.fitup.widget.DateDialog2;
import com.wind.me.xskinloader.SkinManager;
import com.renrilin.ukprotocollibary.v2.common.executor.JWArchTaskExecutor;
import com.yuyh.library.imgsel.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The base class binds FragmentBodyFatBinding to BodyFatViewModel. Date strings are compared with
 * TextUtils.equals, so a day counts as today only when its string matches todayDate exactly.
 */
public class BodyFatFragment extends BaseVMFragment<FragmentBodyFatBinding, BodyFatViewModel> {

    private static final String TAG = "BodyFatFragment";

    @Override
    public int initVariableID() {
        // Data-binding variable id under which the base class is expected to expose the view model
        // to fragment_body_fat.
        return BR.viewModel;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_body_fat;
    }

    @Override
    public BodyFatViewModel initViewModel() {
        // AndroidViewModelFactory.create builds a new BodyFatViewModel on each call; no
        // ViewModelStore keeps it across calls.
        return new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication()).create(BodyFatViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData fills curDate and todayDate before setupEvents installs the handlers that read
        // them.
        initData();
        setupEvents();
    }

    private void initData() {
        mViewModel.todayDate = DateUtil.getTodayDate();
        // The optional "date" argument picks the day to open on; a null or empty value falls back
        // to today.
        String curDate = getArguments().getString("date");
        if (curDate == null || curDate.isEmpty()) {
            mViewModel.curDate = mViewModel.todayDate;
        } else {
            mViewModel.curDate = curDate;
        }
        mBinding.tvDate.setText(DateUtil.toDate3(getContext(), DateUtil.getDate(mViewModel.curDate)));
        // Today: the right arrow is muted and disabled, measuring is allowed, and the
        // back-to-today button and mask are hidden. Any earlier day: the opposite of each.
        if (TextUtils.equals(mViewModel.curDate, mViewModel.todayDate)) {
            SkinManager.get().setTextViewColor(mBinding.btnTurnRight, R.color.nor_cl_spo2_title_enable);
            mBinding.btnTurnRight.setEnabled(false);
            mBinding.btnStartMeasure.setEnabled(true);
            mBinding.btnBack.setVisibility(View.GONE);
            mBinding.maskView.setVisibility(View.INVISIBLE);
        } else {
            SkinManager.get().setTextViewColor(mBinding.btnTurnRight, R.color.nor_cl_spo2_title);
            mBinding.btnTurnRight.setEnabled(true);
            mBinding.btnStartMeasure.setEnabled(false);
            mBinding.btnBack.setVisibility(View.VISIBLE);
            mBinding.maskView.setVisibility(View.VISIBLE);
        }
        mViewModel.queryRecentData();
    }

    private void setupEvents() {
        // A null result hides both the info block and the more-data block. A record updates the
        // view model and shows the info block, but leaves moreDataVisibility as it was.
        mViewModel.queryRecentDataEvent.observe(this, bodyFatInfo -> {
            if (bodyFatInfo == null) {
                mViewModel.bodyFatInfoVisibility.set(View.GONE);
                mViewModel.moreDataVisibility.set(View.GONE);
            }else {
                mViewModel.update(bodyFatInfo);
                mViewModel.bodyFatInfoVisibility.set(View.VISIBLE);
            }
        });
        // Only enabled on today's view, per the date-state branches.
        mBinding.btnStartMeasure.setOnClickListener(v -> startActivity(BodyFatMeasureActivity.class));
        mBinding.tvDate.setOnClickListener(view -> showDateDialog2(mViewModel.curDate, mViewModel.todayDate));
        // Jumps straight back to today, restores the today control state, then re-queries.
        mBinding.btnBack.setOnClickListener(v -> {
            mViewModel.curDate = mViewModel.todayDate;
            SkinManager.get().setTextViewColor(mBinding.btnTurnRight, R.color.nor_cl_spo2_title_enable);
            mBinding.btnTurnRight.setEnabled(false);
            mBinding.btnStartMeasure.setEnabled(true);
            mBinding.btnBack.setVisibility(View.GONE);
            mBinding.maskView.setVisibility(View.INVISIBLE);
            mBinding.tvDate.setText(DateUtil.toDate3(getContext(), DateUtil.getDate(mViewModel.curDate)));
            mViewModel.queryRecentData();
        });
        mBinding.btnTurnLeft.setOnClickListener(v -> {
            SkinManager.get().setTextViewColor(mBinding.btnTurnRight, R.color.nor_cl_spo2_title);
            mBinding.btnTurnRight.setEnabled(true);
            mBinding.btnStartMeasure.setEnabled(false);
            mBinding.btnBack.setVisibility(View.VISIBLE);
            mBinding.maskView.setVisibility(View.VISIBLE);
            // Steps one day back with no lower limit, so the past-day state is applied
            // unconditionally first. For example, today minus 1 gives yesterday.
            mViewModel.curDate = DateUtil.getDateByDate(mViewModel.curDate, -1);
            mBinding.tvDate.setText(DateUtil.toDate3(getContext(), DateUtil.getDate(mViewModel.curDate)));
            mViewModel.queryRecentData();
        });
        mBinding.btnTurnRight.setOnClickListener(v -> {
            // Stops at today so the right arrow never moves into the future. After the step, the
            // today state is applied only if the new day equals todayDate.
            if (TextUtils.equals(mViewModel.curDate, mViewModel.todayDate)) return;
            mViewModel.curDate = DateUtil.getDateByDate(mViewModel.curDate, 1);
            mBinding.tvDate.setText(DateUtil.toDate3(getContext(), DateUtil.getDate(mViewModel.curDate)));
            mViewModel.queryRecentData();
            if (TextUtils.equals(mViewModel.curDate, mViewModel.todayDate)) {
                SkinManager.get().setTextViewColor(mBinding.btnTurnRight, R.color.nor_cl_spo2_title_enable);
                mBinding.btnTurnRight.setEnabled(false);
                mBinding.btnStartMeasure.setEnabled(true);
                mBinding.btnBack.setVisibility(View.GONE);
                mBinding.maskView.setVisibility(View.INVISIBLE);
            }
        });
        // Picks one of three paths. With Bluetooth off, it shows the text5 message and ends the
        // refresh after 2000 ms. With Bluetooth on but no connected device, it shows the text3
        // message and ends the refresh after 2000 ms. With a connected device, it starts a sync
        // through HomeFragmentNew.
        mBinding.srlRate.setOnRefreshListener(refreshLayout -> {
            if (DeviceOptManager.getInstance(getContext()).isOpenBt()) {
                Devices devices = MyApplication.getInstance().getMyDevices();
                if (devices != null && devices.isConnect()) {
                    // The sync can only start while the home fragment's static instance exists;
                    // otherwise the refresh just ends after 2000 ms.
                    if (HomeFragmentNew.instance != null) {
                        mBinding.tvRefreshState01.setText("");
                        mBinding.tvRefreshState1.setText(getResources().getString(R.string.app_update_data_text1));
                        mBinding.ivRefresh.setVisibility(View.GONE);
                        mBinding.llNotConnect.setVisibility(View.GONE);
                        mBinding.pbRefresh.setVisibility(View.VISIBLE);
                        mBinding.tvRefreshState1.setVisibility(View.VISIBLE);
                        // After a 1500 ms delay, sets update ident 15 on the home fragment and
                        // starts its sync. The result arrives through the listener registered
                        // below.
                        JWArchTaskExecutor.getInstance().postToMainThread(() -> {
                            HomeFragmentNew.instance.setUpdateIdent(15);
                            HomeFragmentNew.instance.syncData();
                        }, 1500);
                    } else {
                        JWArchTaskExecutor.getInstance().postToMainThread(this::updateFail, 2000);
                    }
                } else {
                    mBinding.tvRefreshState01.setText(getResources().getString(R.string.app_update_data_text3));
                    mBinding.tvRefreshState1.setText("");
                    mBinding.pbRefresh.setVisibility(View.GONE);
                    mBinding.ivRefresh.setVisibility(View.GONE);
                    mBinding.tvRefreshState1.setVisibility(View.GONE);
                    mBinding.llNotConnect.setVisibility(View.VISIBLE);
                    JWArchTaskExecutor.getInstance().postToMainThread(this::updateFail, 2000);
                }
            } else {
                mBinding.tvRefreshState01.setText(getResources().getString(R.string.app_update_data_text5));
                mBinding.tvRefreshState1.setText("");
                mBinding.pbRefresh.setVisibility(View.GONE);
                mBinding.ivRefresh.setVisibility(View.GONE);
                mBinding.tvRefreshState1.setVisibility(View.GONE);
                mBinding.llNotConnect.setVisibility(View.VISIBLE);
                JWArchTaskExecutor.getInstance().postToMainThread(this::updateFail, 2000);
            }
        });
        // Registered only if the home fragment instance exists when the events are set up. Success
        // re-queries the record through updateSuccess. Failure is posted to the main thread before
        // resetting the refresh header.
        if (HomeFragmentNew.instance != null) {
            HomeFragmentNew.instance.setUpdateBodyFatListener(new UpdateBodyFatListener() {
                @Override
                public void onUpdateSuccess(String date) {
                    Logger.d(getContext(), TAG, "onUpdateRate-->date=" + date);
                    updateSuccess();
                }

                @Override
                public void onUpdateFailed() {
                    Logger.d(getContext(), TAG, "onUpdateRateFail");
                    JWArchTaskExecutor.getInstance().postToMainThread(() -> updateFail());
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the listener so later sync results cannot reach this fragment's released binding.
        if (HomeFragmentNew.instance != null) {
            HomeFragmentNew.instance.setUpdateBodyFatListener(null);
        }
    }

    /**
     * Puts the pull-to-refresh header back in its idle look: text10 message, refresh icon shown,
     * progress and not-connected views hidden.
     */
    private void initRefView() {
        mBinding.tvRefreshState01.setText("");
        mBinding.tvRefreshState1.setText(getResources().getString(R.string.app_update_data_text10));
        mBinding.pbRefresh.setVisibility(View.GONE);
        mBinding.llNotConnect.setVisibility(View.GONE);
        mBinding.ivRefresh.setVisibility(View.VISIBLE);
        mBinding.tvRefreshState1.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the refresh without re-querying, so the displayed record stays unchanged.
     */
    private void updateFail() {
        initRefView();
        mBinding.srlRate.finishRefresh();
    }

    /**
     * Same reset as updateFail, plus a re-query so newly synced data for curDate appears.
     */
    private void updateSuccess() {
        initRefView();
        mBinding.srlRate.finishRefresh();
        mViewModel.queryRecentData();
    }

    /**
     * Opens the date picker on the current day. A pick later than today is rejected with a toast;
     * any other pick becomes curDate and applies the same today/past-day logic as initData.
     */
    private void showDateDialog2(String date, final String todayDate) {
        final DateDialog2 dateDialog = new DateDialog2(getContext(), todayDate);
        dateDialog.setListener((date1, year, month, day) -> {
            dateDialog.dismiss();
            // Dates are compared by their DateUtil.getDate values, not as strings.
            if (DateUtil.getDate(date1) > DateUtil.getDate(todayDate)) {
                showInfoToast(getString(R.string.app_day_no_data));
            } else {
                mViewModel.curDate = date1;
                mBinding.tvDate.setText(DateUtil.toDate3(getContext(), DateUtil.getDate(mViewModel.curDate)));
                if (TextUtils.equals(mViewModel.curDate, mViewModel.todayDate)) {
                    SkinManager.get().setTextViewColor(mBinding.btnTurnRight, R.color.nor_cl_spo2_title_enable);
                    mBinding.btnTurnRight.setEnabled(false);
                    mBinding.btnStartMeasure.setEnabled(true);
                    mBinding.btnBack.setVisibility(View.GONE);
                    mBinding.maskView.setVisibility(View.INVISIBLE);
                } else {
                    SkinManager.get().setTextViewColor(mBinding.btnTurnRight, R.color.nor_cl_spo2_title);
                    mBinding.btnTurnRight.setEnabled(true);
                    mBinding.btnStartMeasure.setEnabled(false);
                    mBinding.btnBack.setVisibility(View.VISIBLE);
                    mBinding.maskView.setVisibility(View.VISIBLE);
                }
                mViewModel.queryRecentData();
            }
        });
        // Copies the home-page data map into a new HashMap, so the dialog gets its own map, which
        // it receives together with stepFlag.
        Map<String, HomePagerBean> datasMap = new HashMap<>();
        datasMap.putAll(DeviceDataManager.getInstance().homePagerBeans);
        dateDialog.setHasDataList(datasMap, DeviceDataManager.getInstance().stepFlag);
        dateDialog.setCurDate(date);
        dateDialog.show();
    }

    /**
     * Shows the header content before capturing, so the image includes it. The capture runs 20 ms
     * later, after the header has had a chance to lay out.
     */
    public void screenShoot() {
        if (getContext() == null) return;
        mBinding.llHeadContent.setVisibility(View.VISIBLE);
        JWArchTaskExecutor.getInstance().postToMainThread(() -> {
            // The file name uses the current millisecond timestamp, so each share writes a new PNG
            // in the public path from FileUtils.
            File imageFile = new File(FileUtils.createExternalPublicPath(getContext()) + "/" + System.currentTimeMillis() + ".png");
            // Any existing file at that path is deleted and then recreated empty before the bitmap
            // is written into it.
            if (imageFile.exists())
                imageFile.delete();
            try {
                imageFile.createNewFile();
                // A null bitmap counts as a failed capture; it shows the failure toast and hides
                // the header again.
                if (ScreenShootUtil.getScrollViewBitmap(mBinding.scrollView, imageFile.getPath()) != null) {
                    Intent shareIntent = new Intent();
                    //saveFileToSystem把文件插入系统图库
                    Uri imageUri = ShareUtil.saveFileToSystem(getContext(), imageFile);
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setType("image/*");
                    // Offers the image through the system chooser. The header is hidden 20 ms
                    // after the chooser is requested.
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
                e.printStackTrace();
                showInfoToast(getContext().getString(R.string.app_screen_fail));
                mBinding.llHeadContent.setVisibility(View.GONE);
            }
        }, 20);
    }
}
