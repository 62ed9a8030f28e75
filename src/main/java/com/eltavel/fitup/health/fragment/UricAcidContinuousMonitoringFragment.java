/*
 * Shows uric acid continuous monitoring data for one day at a time in a ViewPager, with the day's
 * summary, a week chart and a month chart. onViewCreated sets fonts, picks the starting date from
 * the arguments, has the view model build its day list and calls show() for the first index.
 * show() updates the header and asks the view model for day, week and month values, whose results
 * come back through the LiveData observers registered in setupEvents. Pull-to-refresh asks
 * HomeFragmentNew.instance to sync, and the listener registered here reports the outcome, so
 * onDestroyView must clear it. screenShoot captures the scroll view and opens a share chooser.
 */
package com.eltavel.fitup.health.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.databinding.FragmentUricAcidContinuousMonitoringBinding;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.health.activity.HealthDataInfoActivity;
import com.eltavel.fitup.health.listener.UpdateUricAcidContinuousMonitoringListener;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.health.model.UricAcidContinuousMonitoringHeadBean;
import com.eltavel.fitup.health.viewmodel.UricAcidContinuousMonitoringViewModel;
import com.eltavel.fitup.mvvm.BaseVMFragment;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.FloatUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.ScreenShootUtil;
import com.eltavel.fitup.utils.ShareUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;
import com.eltavel.fitup.utils.Utils;
import com.eltavel.fitup.widget.DateDialog2;
import com.wind.me.xskinloader.SkinManager;
import com.renrilin.ukprotocollibary.v2.common.executor.JWArchTaskExecutor;
import com.yuyh.library.imgsel.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UricAcidContinuousMonitoringFragment extends BaseVMFragment<FragmentUricAcidContinuousMonitoringBinding, UricAcidContinuousMonitoringViewModel> {
    /**
     * Log tag used by the sync listener's Logger calls.
     */
    private static final String TAG = "UricAcidContinuousMonitoringFragment";


    /**
     * Set once in initData from DateUtil; it is the newest day the pager, arrow buttons and date
     * dialog allow.
     */
    private String today;
    /**
     * Created lazily on the first date tap and then reused, so its listener keeps the today value
     * passed on that first call.
     */
    private DateDialog2 dateDialog2;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_uric_acid_continuous_monitoring;
    }

    @Override
    public int initVariableID() {
        return BR.viewModel;
    }

    @Override
    public UricAcidContinuousMonitoringViewModel initViewModel() {
        // factory.create builds a new instance directly rather than going through a
        // ViewModelStore, so the view model is not kept across fragment recreation.
        ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication());
        return factory.create(UricAcidContinuousMonitoringViewModel.class);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData calls show(), which needs the fonts and binding ready; setupEvents runs after
        // it, and LiveData still hands its latest value to each observer once it is active.
        initViews();
        initData();
        setupEvents();
    }

    private void initData() {
        today = DateUtil.getTodayDate();
        // getArguments() must not be null here or this throws; a null or empty "date" falls back
        // to today.
        String date = getArguments().getString("date");
        if (date != null && !date.isEmpty()) {
            mViewModel.curDate = date;
        } else {
            mViewModel.curDate = today;
        }
        // initData fills dataList and firstIndex, which the next line reads, so it must run first.
        mViewModel.initData(today);
        show(mViewModel.dataList.get(mViewModel.firstIndex), mViewModel.firstIndex);
    }

    private void initViews() {
        mBinding.tvMaxValue.setTypeface(TypeFaceUtil.getInstance(getActivity()).getDiont_medium());
        mBinding.tvMinValue.setTypeface(TypeFaceUtil.getInstance(getActivity()).getDiont_medium());
        mBinding.tvAvgValue.setTypeface(TypeFaceUtil.getInstance(getActivity()).getDiont_medium());
    }


    /**
     * Refreshes everything shown for the day at the given pager index; the index goes to
     * queryDayValue with the date.
     */
    private void show(UricAcidContinuousMonitoringHeadBean headBean, int index) {
        String date = headBean.getDate();
        // Dates are compared as strings here but through DateUtil.getDate numbers below; on today
        // there is no later day, so the right arrow is greyed and disabled and the back-to-today
        // button is hidden.
        if (date.equals(today)) {
            mBinding.btnBack.setVisibility(View.INVISIBLE);
            SkinManager.get().setTextViewColor(mBinding.btnTurnRight, R.color.nor_cl_health_top_turn_enable);
            mBinding.btnTurnRight.setEnabled(false);
        } else {
            mBinding.btnBack.setVisibility(View.VISIBLE);
            mBinding.btnTurnRight.setVisibility(View.VISIBLE);
            // Only a date strictly before today gets a working right arrow.
            if (DateUtil.getDate(date) < DateUtil.getDate(today)) {
                SkinManager.get().setTextViewColor(mBinding.btnTurnRight, R.color.nor_cl_health_top_turn);
                mBinding.btnTurnRight.setEnabled(true);
            } else {
                SkinManager.get().setTextViewColor(mBinding.btnTurnRight, R.color.nor_cl_health_top_turn_enable);
                mBinding.btnTurnRight.setEnabled(false);
            }
        }
        mBinding.tvDate.setText(DateUtil.toDate3(getContext(), DateUtil.getDate(date)));

        mViewModel.queryDayValue(date, index);

        int weekNum = DateUtil.getWeekNum(date);
        String format = getResources().getString(R.string.app_di_week);
        // The week number is substituted into the app_di_week format string.
        String result = Utils.replaceString(format, "" + weekNum);
        mBinding.tvRateWeekNum.setText(result);
        mViewModel.queryWeekValue(date);


        // The month label joins the first two dash-separated fields with a dot, so "a-b-c" gives
        // "a.b"; a date without a dash would throw here.
        String[] arr = date.split("-");
        result = arr[0] + "." + arr[1];
        mBinding.tvRateMonthNum.setText(result);
        mViewModel.queryMonthValue(date);
    }

    private void setupEvents() {
        mViewModel.touchEvent.observe(this, touchInfo -> {
            if (touchInfo.position < 0) {
                //没有点按某个位置
                mBinding.dateMoveView.setVisibility(View.VISIBLE);
                mBinding.layoutTips.setVisibility(View.INVISIBLE);
            } else {
                mBinding.dateMoveView.setVisibility(View.INVISIBLE);
                mBinding.layoutTips.setVisibility(View.VISIBLE);
                // The tooltip covers one hour: the end time is the touched time plus 60 * 60 *
                // 1000 = 3,600,000 ms.
                mBinding.tvStartTimeTips.setText(DateUtil.formatHm(touchInfo.time));
                mBinding.tvEndTimeTips.setText(DateUtil.formatHm(touchInfo.time + 60 * 60 * 1000L));
                mBinding.tvMaxTips.setText(String.valueOf(touchInfo.max));
                mBinding.tvMinTips.setText(String.valueOf(touchInfo.min));
                mBinding.tvAvgTips.setText(String.valueOf(touchInfo.value));
                // Moves the tooltip horizontally to the touched point's left edge.
                mBinding.layoutTips.setTranslationX(touchInfo.left);
            }
        });


        mViewModel.pageIndexEvent.observe(this, integer -> {
            // Jumps without animation; if the page changes, onPageSelected still runs and calls
            // show() for it.
            mBinding.viewPager.setCurrentItem(integer, false);
        });

        mViewModel.dayCountEvent.observe(this, chartCountBean -> {
            // A zero statistic means no readings and shows "--"; the average is cast to int, so
            // 356.8 shows as 356.
            mBinding.tvAvgValue.setText(chartCountBean.avg == 0 ? "--" : String.valueOf((int) chartCountBean.avg));
            mBinding.tvMaxValue.setText(chartCountBean.max == 0 ? "--" : String.valueOf(chartCountBean.max));
            mBinding.tvMinValue.setText(chartCountBean.min == 0 ? "--" : String.valueOf(chartCountBean.min));


            // With no average the left scale gets 500 as its top and 0 as its bottom; otherwise
            // the max and min are rounded by FloatUtil into axis bounds.
            if (chartCountBean.avg == 0) {
                mBinding.leftView.setData(500, 0, 0, false);
            } else {
                int max = FloatUtil.formatUricAcidMax(chartCountBean.max);
                int min = FloatUtil.formatUricAcidMin(chartCountBean.min);
                mBinding.leftView.setData(max, min, (int) chartCountBean.avg, false);
            }
        });

        mViewModel.weekChartEvent.observe(this, dataList -> {
            if (dataList == null || dataList.size() == 0) {
                mBinding.weekView.setDataList(null, mViewModel.weekFirstDay, 0, 500, 0);  // 点坐标为0， 不显示点
                return;
            }
            // weekStatistics and weekFirstDay are read from the view model together with the list,
            // so it must set them before posting the week chart.
            mBinding.weekView.setDataList(dataList, mViewModel.weekFirstDay, (int) mViewModel.weekStatistics.avg, mViewModel.weekStatistics.max, mViewModel.weekStatistics.min);
        });


        mViewModel.monthChartEvent.observe(this, dataList -> {
            if (dataList == null || dataList.size() == 0) {
                mBinding.monthView.setDataList(null, mViewModel.monthFirstDay, 0, 500, 0);  // 点坐标为0， 不显示点
                return;
            }
            mBinding.monthView.setDataList(dataList, mViewModel.monthFirstDay, (int) mViewModel.monthStatistics.avg, mViewModel.monthStatistics.max, mViewModel.monthStatistics.min);
        });

        // Every page change, whether from swiping, the arrows, the back button, the date dialog or
        // pageIndexEvent, ends here: it updates curDate, re-queries through show() and lets
        // checkOpt toggle the activity's options.
        mBinding.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                UricAcidContinuousMonitoringHeadBean headBean = mViewModel.dataList.get(position);
                mViewModel.curDate = headBean.getDate();
                show(headBean, position);
                checkOpt();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mBinding.btnTurnLeft.setOnClickListener(v -> {
            int currentItem = mBinding.viewPager.getCurrentItem();

            // The arrows stop at index 0 and at the last index, so they never move the pager out
            // of range.
            if (currentItem > 0) {
                currentItem--;
                mBinding.viewPager.setCurrentItem(currentItem);
            }

        });

        mBinding.btnTurnRight.setOnClickListener(v -> {
            int currentItem = mBinding.viewPager.getCurrentItem();
            if (currentItem < mViewModel.dataList.size() - 1) {
                currentItem++;
                mBinding.viewPager.setCurrentItem(currentItem);
            }
        });

        mBinding.tvDate.setOnClickListener(v -> {
            showDateDialog2(mViewModel.curDate, today);
        });

        mBinding.btnBack.setOnClickListener(v -> {
            // Jumps to the end of dataList, the page the back button targets when the shown day is
            // not today.
            mBinding.viewPager.setCurrentItem(mViewModel.dataList.size() - 1);
        });


        mBinding.srlRate.setOnRefreshListener(refreshLayout -> {
            // There are three outcomes: Bluetooth off, device missing or disconnected, or
            // connected. Only the connected case with a live HomeFragmentNew starts a sync, 1500
            // ms later, whose result returns through the listener below; the other cases show a
            // message and end the refresh through updateFail after 2000 ms.
            if (DeviceOptManager.getInstance(getContext()).isOpenBt()) {
                Devices devices = MyApplication.getInstance().getMyDevices();
                if (devices != null && devices.isConnect()) {
                    if (HomeFragmentNew.instance != null) {
                        mBinding.tvRefreshState01.setText("");
                        mBinding.tvRefreshState1.setText(getResources().getString(R.string.app_update_data_text1));
                        mBinding.ivRefresh.setVisibility(View.GONE);
                        mBinding.llNotConnect.setVisibility(View.GONE);
                        mBinding.pbRefresh.setVisibility(View.VISIBLE);
                        mBinding.tvRefreshState1.setVisibility(View.VISIBLE);

                        JWArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                HomeFragmentNew.instance.setUpdateIdent(14);
                                HomeFragmentNew.instance.syncData();
                            }
                        }, 1500);
                    } else {
                        updateFail();
                    }

                } else {
                    // 断开连接
                    mBinding.tvRefreshState01.setText(getResources().getString(R.string.app_update_data_text3));
                    mBinding.tvRefreshState1.setText("");
                    mBinding.pbRefresh.setVisibility(View.GONE);
                    mBinding.ivRefresh.setVisibility(View.GONE);
                    mBinding.tvRefreshState1.setVisibility(View.GONE);
                    mBinding.llNotConnect.setVisibility(View.VISIBLE);
                    final UricAcidContinuousMonitoringFragment thisFragment = UricAcidContinuousMonitoringFragment.this;
                    JWArchTaskExecutor.getInstance().postToMainThread(() -> {
                        thisFragment.updateFail();
                    }, 2000);

                }
            } else {
                // 蓝牙没打开
                mBinding.tvRefreshState01.setText(getResources().getString(R.string.app_update_data_text5));
                mBinding.tvRefreshState1.setText("");
                mBinding.pbRefresh.setVisibility(View.GONE);
                mBinding.ivRefresh.setVisibility(View.GONE);
                mBinding.tvRefreshState1.setVisibility(View.GONE);
                mBinding.llNotConnect.setVisibility(View.VISIBLE);
                final UricAcidContinuousMonitoringFragment thisFragment = UricAcidContinuousMonitoringFragment.this;
                JWArchTaskExecutor.getInstance().postToMainThread(() -> {
                    thisFragment.updateFail();
                }, 2000);
            }
        });


        // The listener is registered only if HomeFragmentNew.instance exists at this moment;
        // otherwise sync results never reach this fragment.
        if (HomeFragmentNew.instance != null) {
            HomeFragmentNew.instance.setUpdateUricAcidContinuousMonitoringListener(new UpdateUricAcidContinuousMonitoringListener() {
                @Override
                public void onUpdateSuccess(String date) {
                    Logger.d(getContext(), TAG, "onUpdateRate-->date=" + date);
                    // The callback's view updates are posted to the main thread.
                    JWArchTaskExecutor.getInstance().postToMainThread(() -> {
                        updateSuccess();
                        // The synced readings can change the week and month shown: they are read again.
                        mViewModel.weekTimeList = null;
                        mViewModel.monthTimeList = null;
                        // Re-shows the current page so the day, week and month values are queried
                        // again with the new data.
                        int index = mBinding.viewPager.getCurrentItem();
                        mViewModel.curDate = mViewModel.dataList.get(index).getDate();
                        show(mViewModel.dataList.get(index), index);
                    });
                }

                @Override
                public void onUpdateFailed() {
                    Logger.d(getContext(), TAG, "onUpdateRateFail");
                    JWArchTaskExecutor.getInstance().postToMainThread(() -> {
                        updateFail();
                    });
                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        // Clearing the listener stops HomeFragmentNew from calling into this fragment after its
        // binding is gone.
        if (HomeFragmentNew.instance != null) {
            HomeFragmentNew.instance.setUpdateUricAcidContinuousMonitoringListener(null);
        }
        super.onDestroyView();
    }

    //信息页面刷新布局前的状态
    private void initRefView() {
        mBinding.tvRefreshState01.setText("");
        mBinding.tvRefreshState1.setText(getResources().getString(R.string.app_update_data_text10));
        mBinding.pbRefresh.setVisibility(View.GONE);
        mBinding.llNotConnect.setVisibility(View.GONE);
        mBinding.ivRefresh.setVisibility(View.VISIBLE);
        mBinding.tvRefreshState1.setVisibility(View.VISIBLE);
    }


    /**
     * The activity's options are shown only while today is displayed; the cast assumes the host is
     * HealthDataInfoActivity and throws otherwise.
     */
    public void checkOpt() {
        if (mViewModel.curDate == null || today == null) {
            return;
        }

        if (mViewModel.curDate.equals(today)) {
            ((HealthDataInfoActivity) getActivity()).showOpt();
        } else {
            ((HealthDataInfoActivity) getActivity()).hideOpt();
        }
    }


    /**
     * Success and failure both reset the header to its idle text and stop the refresh animation.
     */
    private void updateFail() {
        initRefView();
        mBinding.srlRate.finishRefresh();
    }

    private void updateSuccess() {
        initRefView();
        mBinding.srlRate.finishRefresh();
    }


    /**
     * Opens the date picker at curDate, marking which days have data, and on a pick moves the
     * pager to that day.
     */
    private void showDateDialog2(String curDate, String today) {
        if (dateDialog2 == null) {
            dateDialog2 = new DateDialog2(getContext(), today);
            dateDialog2.setListener((date, year, month, day) -> {
                dismissDateDialog2();
                // Here today is the parameter captured when the dialog was first built, not the
                // field; future dates are refused with a toast.
                if (DateUtil.getDate(date) > DateUtil.getDate(today)) {
                    showInfoToast(getString(R.string.app_day_no_data));
                    return;
                }
                // Linear search for the exact date string; a date missing from dataList gets the
                // same no-data toast.
                int index = -1;
                for (int i = 0; i < mViewModel.dataList.size(); i++) {
                    if (mViewModel.dataList.get(i).getDate().equals(date)) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    mViewModel.curDate = date;
                    mBinding.viewPager.setCurrentItem(index);
                    // show() is called directly too, because moving to the page that is already
                    // current reports no page change.
                    show(mViewModel.dataList.get(index), index);
                    checkOpt();
                } else {
                    showInfoToast(getString(R.string.app_day_no_data));
                }
            });
        }

        // The map is rebuilt on each open from DeviceDataManager's current homePagerBeans, so the
        // dialog's data marks follow the latest sync.
        Map<String, HomePagerBean> hasDataList = new HashMap<>();
        hasDataList.putAll(DeviceDataManager.getInstance().homePagerBeans);

        dateDialog2.setHasDataList(hasDataList, DeviceDataManager.getInstance().stepFlag, "uricAcidContinuousMonitoringData");
        dateDialog2.setCurDate(curDate);
        dateDialog2.show();

    }

    private void dismissDateDialog2() {
        if (dateDialog2 != null && dateDialog2.isShowing()) {
            dateDialog2.dismiss();
        }
    }


    /**
     * 截屏
     */
    public void screenShoot() {
        // The header block is made visible before the capture and hidden again afterwards, so it
        // appears only in the shared image.
        if (getContext() == null) {
            return;
        }
        mBinding.llHeadContent.setVisibility(View.VISIBLE);
        // The capture waits 20 ms so the now visible header is laid out before the scroll view is
        // drawn to a bitmap.
        JWArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {

                // The file is named by the current time in milliseconds; any existing file of that
                // name is deleted and a new one created.
                final File file = new File(FileUtils.createExternalPublicPath(getContext()) + "/" + System.currentTimeMillis() + ".png");
                //如果存在先删除
                if (file.exists()) {
                    file.delete();
                }
                try {
                    //新创建
                    file.createNewFile();
                    final Bitmap bitmap = ScreenShootUtil.getScrollViewBitmap(mBinding.scrollView, file.getPath());

                    if (bitmap != null) {
                        Intent shareIntent = new Intent();
                        // ShareUtil turns the saved file into a Uri that the chooser's
                        // EXTRA_STREAM can carry.
                        Uri uri = ShareUtil.saveFileToSystem(getContext(), file);
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("image/*");
                        startActivity(Intent.createChooser(shareIntent, getContext().getString(R.string.app_share_to)));

                        // The header is hidden 20 ms after the chooser is started; the failure
                        // paths hide it at once.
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
