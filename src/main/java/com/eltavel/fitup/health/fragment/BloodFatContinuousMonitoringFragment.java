/*
 * Shows one day of continuous blood-fat readings in a ViewPager, together with that date's week
 * and month charts and its min, max and average figures. The user can page between days, jump to a
 * date from a calendar dialog, pull to sync from a connected device, or share a screenshot. The
 * view model holds the data: the fragment sets curDate, calls its query methods, and observes the
 * LiveData events it posts to fill the views. Page changes by swipe, arrow buttons, the calendar
 * or a sync callback lead to show() with that page's head bean and index. The sync callback is
 * registered on HomeFragmentNew.instance in setupEvents and cleared in onDestroyView.
 */
package com.eltavel.fitup.health.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.databinding.FragmentBloodFatContinuousMonitoringBinding;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.health.activity.HealthDataInfoActivity;
import com.eltavel.fitup.health.listener.UpdateBloodFatContinuousMonitoringListener;
import com.eltavel.fitup.health.model.BloodFatContinuousMonitoringHeadBean;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.health.viewmodel.BloodFatContinuousMonitoringViewModel;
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

/**
* 【功能】连续血脂数据Fragment
*/
public class BloodFatContinuousMonitoringFragment extends BaseVMFragment<FragmentBloodFatContinuousMonitoringBinding, BloodFatContinuousMonitoringViewModel> {

    private static final String TAG = "BloodFatContinuousMonitoringFragment";
    /**
     * Today's date string, set in initData. show() and checkOpt() compare page dates to it with
     * equals, so both sides must come from DateUtil in the same string format.
     */
    private String today;
    /**
     * Created on the first calendar tap and reused afterwards. Its listener is attached only once,
     * so it keeps the today value passed on that first call.
     */
    private DateDialog2 dateDialog2;

    @Override
    public BloodFatContinuousMonitoringViewModel initViewModel() {
        // The instance is created directly from the factory, so each call yields a new view model
        // rather than one held in the fragment's ViewModelStore.
        ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication());
        return factory.create(BloodFatContinuousMonitoringViewModel.class);
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_blood_fat_continuous_monitoring;
    }

    @Override
    public int initVariableID() {
        return BR.viewModel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs before setupEvents, so show() issues its first day, week and month queries
        // before any observer below is registered.
        initViews();
        initData();
        setupEvents();
    }

    private void initData() {
        // getArguments() is dereferenced directly, so the fragment needs an arguments bundle. A
        // null or empty "date" entry falls back to today.
        today = DateUtil.getTodayDate();
        String date = getArguments().getString("date");
        if (null == date || date.isEmpty()) {
            mViewModel.curDate = today;
        } else {
            mViewModel.curDate = date;
        }
        // initData fills dataList and firstIndex, which the next statement uses to pick the first
        // page to show.
        mViewModel.initData(today);
        //切换当前页面
        show(mViewModel.dataList.get(mViewModel.firstIndex), mViewModel.firstIndex);
    }

    private void initViews() {
        // The three daily statistic values share the same medium typeface.
        mBinding.tvMaxValue.setTypeface(TypeFaceUtil.getInstance(getActivity()).getDiont_medium());
        mBinding.tvMinValue.setTypeface(TypeFaceUtil.getInstance(getActivity()).getDiont_medium());
        mBinding.tvAvgValue.setTypeface(TypeFaceUtil.getInstance(getActivity()).getDiont_medium());
    }

    /**
     * 显示指定日期的数据
     */
    private void show(BloodFatContinuousMonitoringHeadBean headBean, int position) {
        // The right arrow is enabled only for dates before today, compared as the values
        // DateUtil.getDate returns. Today hides the back button and disables the arrow. A date
        // after today also gets the disabled colour and state.
        String date = headBean.getDate();
        TextView contentView;
        if (date.equals(today)) {
            mBinding.btnBack.setVisibility(View.INVISIBLE);
            contentView = mBinding.btnTurnRight;
            SkinManager.get().setTextViewColor(contentView, R.color.nor_cl_health_top_turn_enable);
            mBinding.btnTurnRight.setEnabled(false);

        } else {
            mBinding.btnBack.setVisibility(View.VISIBLE);
            mBinding.btnTurnRight.setVisibility(View.VISIBLE);
            if (DateUtil.getDate(date) < DateUtil.getDate(today)) {
                contentView = mBinding.btnTurnRight;
                SkinManager.get().setTextViewColor(contentView, R.color.nor_cl_health_top_turn);
                mBinding.btnTurnRight.setEnabled(true);
            } else {
                contentView = mBinding.btnTurnRight;
                SkinManager.get().setTextViewColor(contentView, R.color.nor_cl_health_top_turn_enable);
                mBinding.btnTurnRight.setEnabled(false);
            }
        }
        // The header date label is built from the same numeric date value used in the comparisons
        // above.
        mBinding.tvDate.setText(DateUtil.toDate3(getContext(), DateUtil.getDate(date)));

        //切换某一天的数据图表，参数为【date, position】
        mViewModel.queryDayValue(date, position);

        // The week number is substituted into the app_di_week string. queryWeekValue then answers
        // through weekChartEvent.
        int weekNum = DateUtil.getWeekNum(date);
        String weekStr = Utils.replaceString(getResources().getString(R.string.app_di_week), weekNum + "");
        mBinding.tvRateWeekNum.setText(weekStr);
        mViewModel.queryWeekValue(date);

        //显示月信息
        String[] array = date.split("-");
        // The month label joins the first two '-'-separated parts with a dot, so Y-M-D becomes
        // Y.M. The date string must contain at least one '-' or array[1] throws.
        String monStr = array[0] + "." + array[1];
        mBinding.tvRateMonthNum.setText(monStr);
        mViewModel.queryMonthValue(date);
    }

    private void setupEvents() {
        //每日数据touch反馈tips
        mViewModel.touchEvent.observe(this, bloodFatViewInfo -> {
            //-1表示没有选中
            if (bloodFatViewInfo.position < 0) {
                // A negative position means no bar is touched: the date strip is shown again and
                // the tips panel is hidden.
                mBinding.dateMoveView.setVisibility(View.VISIBLE);
                mBinding.layoutTips.setVisibility(View.INVISIBLE);

            } else {
                mBinding.dateMoveView.setVisibility(View.INVISIBLE);
                mBinding.layoutTips.setVisibility(View.VISIBLE);
                mBinding.tvStartTimeTips.setText(DateUtil.formatHm(bloodFatViewInfo.time));
                // Each tip covers one hour. The end time is the start plus 60*60*1000 = 3,600,000
                // ms, so a bar starting at 10:00 reads 10:00 to 11:00.
                mBinding.tvEndTimeTips.setText(DateUtil.formatHm(bloodFatViewInfo.time + 60 * 60 * 1000L));
                mBinding.tvMaxTips.setText(String.valueOf(bloodFatViewInfo.max));
                mBinding.tvMinTips.setText(String.valueOf(bloodFatViewInfo.min));
                mBinding.tvAvgTips.setText(String.valueOf(bloodFatViewInfo.value));
                // The tips panel is shifted horizontally by the left offset carried in the event,
                // so it sits over the touched point.
                mBinding.layoutTips.setTranslationX(bloodFatViewInfo.left);

            }
        });
        //切换图表的pageIndex
        mViewModel.pageIndexEvent.observe(this, index -> {
                    // Passing false jumps to the page without the scroll animation.
                    mBinding.viewPager.setCurrentItem(index, false);
                }
        );
        //某天的统计数据
        mViewModel.dayCountEvent.observe(this, bloodFatContinuousMonitoringStatisticsBean -> {
            // Each of the three values treats 0 as no data and shows "--" instead of the number.
            mBinding.tvAvgValue.setText(bloodFatContinuousMonitoringStatisticsBean.avg == 0 ? "--" : String.valueOf(bloodFatContinuousMonitoringStatisticsBean.avg));
            mBinding.tvMaxValue.setText(bloodFatContinuousMonitoringStatisticsBean.max == 0 ? "--" : String.valueOf(bloodFatContinuousMonitoringStatisticsBean.max));
            mBinding.tvMinValue.setText(bloodFatContinuousMonitoringStatisticsBean.min == 0 ? "--" : String.valueOf(bloodFatContinuousMonitoringStatisticsBean.min));

            // The average alone decides the empty state. A zero average calls setData with fixed
            // arguments. Otherwise max and min go through FloatUtil's blood-fat formatters and are
            // converted to float before being drawn with the average.
            if (bloodFatContinuousMonitoringStatisticsBean.avg == 0) {
                mBinding.leftView.setData(8, 0, 0, false);
            } else {
                mBinding.leftView.setData(FloatUtil.formatBloodFatMax(bloodFatContinuousMonitoringStatisticsBean.max).floatValue(), FloatUtil.formatBloodFatMin(bloodFatContinuousMonitoringStatisticsBean.min).floatValue(), bloodFatContinuousMonitoringStatisticsBean.avg, false);
            }
        });
        //加载周数据
        mViewModel.weekChartEvent.observe(this,bloodFatChartBeans -> {
            // A null or empty list draws the week chart with no data and fixed placeholder
            // figures. Otherwise the average, max and min come from weekStatistics as it stands in
            // the view model when the event arrives.
            if (bloodFatChartBeans != null && bloodFatChartBeans.size() != 0) {
                mBinding.weekView.setDataList(bloodFatChartBeans, mViewModel.weekFirstDay, mViewModel.weekStatistics.avg, mViewModel.weekStatistics.max, mViewModel.weekStatistics.min);

            } else {
                mBinding.weekView.setDataList(null, mViewModel.weekFirstDay, 0, 8, 0);

            }
        });
        // The month chart follows the same rule as the week chart, using monthStatistics and
        // monthFirstDay.
        mViewModel.monthChartEvent.observe(this,bloodFatChartBeans -> {
            if (bloodFatChartBeans != null && bloodFatChartBeans.size() != 0) {
                mBinding.monthView.setDataList(bloodFatChartBeans, mViewModel.monthFirstDay, mViewModel.monthStatistics.avg, mViewModel.monthStatistics.max, mViewModel.monthStatistics.min);

            } else {
                mBinding.monthView.setDataList(null, mViewModel.monthFirstDay, 0, 8, 0);

            }
        });
        //ViewPager页面滑动
        mBinding.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int index) {
                // Pager positions index dataList directly. curDate is updated before show() so
                // that checkOpt and the calendar see the new page's date.
                BloodFatContinuousMonitoringHeadBean headBean = mViewModel.dataList.get(index);
                mViewModel.curDate = headBean.getDate(); //同步修改mViewModel中的date
                show(headBean, index);
                // checkOpt runs after show() so the activity's options follow the page just
                // selected.
                checkOpt();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        mBinding.btnTurnLeft.setOnClickListener(view -> {
            // The left arrow only moves when a page exists before the current one. The redraw then
            // comes from onPageSelected.
            int index = mBinding.viewPager.getCurrentItem();
            if (index > 0) {
                index--;
                mBinding.viewPager.setCurrentItem(index);
            }
        });

        //日历
        mBinding.tvDate.setOnClickListener(v -> {
            // The calendar opens on the current page's date, with today passed as the upper
            // reference.
            showDateDialog2(mViewModel.curDate, today);
        });

        mBinding.btnTurnRight.setOnClickListener(view -> {
            int index = mBinding.viewPager.getCurrentItem();
            // The right arrow is bounded by the last index of dataList, mirroring the left arrow's
            // lower bound.
            if (index < mViewModel.dataList.size() - 1) {
                index++;
                mBinding.viewPager.setCurrentItem(index);
            }
        });

        mBinding.btnBack.setOnClickListener(view -> {
            // The back button jumps to the last page of dataList.
            mBinding.viewPager.setCurrentItem(mViewModel.dataList.size() - 1);
        });

        // 刷新
        mBinding.srlRate.setOnRefreshListener(refreshLayout -> {
            // There are three outcomes. With Bluetooth off, the text5 message is shown. With
            // Bluetooth on but no connected device, the text3 message is shown. In both cases the
            // not-connected panel stays visible for 2000 ms before the refresh ends. With a
            // connected device the progress state is shown, and the result arrives through the
            // listener registered below.
            if (DeviceOptManager.getInstance(getContext()).isOpenBt()) {
                Devices devices = MyApplication.getInstance().getMyDevices();
                if (null != devices && devices.isConnect()) {
                    if (null != HomeFragmentNew.instance) {
                        mBinding.tvRefreshState01.setText("");
                        mBinding.tvRefreshState1.setText(getResources().getString(R.string.app_update_data_text1));
                        mBinding.ivRefresh.setVisibility(View.GONE);
                        mBinding.llNotConnect.setVisibility(View.GONE);

                        mBinding.pbRefresh.setVisibility(View.VISIBLE);
                        mBinding.tvRefreshState1.setVisibility(View.VISIBLE);

                        // The sync starts 1500 ms after the progress state is shown. It only runs
                        // when a connected device exists and HomeFragmentNew.instance is set.
                        // Otherwise the refresh is ended through updateFail().
                        JWArchTaskExecutor.getInstance().postToMainThread(() -> {
                            HomeFragmentNew.instance.setUpdateIdent(13);
                            HomeFragmentNew.instance.syncData();
                        }, 1500);
                    } else {
                        updateFail();
                    }
                } else {
                    // These views are set the same way as in the Bluetooth-off branch below. Only
                    // the message string differs.
                    mBinding.tvRefreshState01.setText(getResources().getString(R.string.app_update_data_text3));
                    mBinding.tvRefreshState1.setText("");

                    mBinding.pbRefresh.setVisibility(View.GONE);
                    mBinding.ivRefresh.setVisibility(View.GONE);
                    mBinding.tvRefreshState1.setVisibility(View.GONE);
                    mBinding.llNotConnect.setVisibility(View.VISIBLE);
                    JWArchTaskExecutor.getInstance().postToMainThread(() -> {
                        updateFail();
                    }, 2000);
                }
            } else {
                mBinding.tvRefreshState01.setText(getResources().getString(R.string.app_update_data_text5));
                mBinding.tvRefreshState1.setText("");

                mBinding.pbRefresh.setVisibility(View.GONE);
                mBinding.ivRefresh.setVisibility(View.GONE);
                mBinding.tvRefreshState1.setVisibility(View.GONE);
                mBinding.llNotConnect.setVisibility(View.VISIBLE);
                JWArchTaskExecutor.getInstance().postToMainThread(() -> {
                    updateFail();
                }, 2000);
            }
        });

        // The listener is set only if HomeFragmentNew.instance exists when setupEvents runs.
        // Without an instance, sync results are not delivered to this fragment.
        if (null != HomeFragmentNew.instance) {
            //实现连续血脂监测更新数据的回调，即同步数据后刷新UI
            HomeFragmentNew.instance.setUpdateBloodFatContinuousMonitoringListener(new UpdateBloodFatContinuousMonitoringListener() { // 同步数据后：更新血脂数据
                @Override
                public void onUpdateSuccess(String date) {
                    Logger.d(getContext(), TAG, "onUpdateRate-->date=" + date);
                    // The UI refresh is posted to the main thread, and views are touched only
                    // inside the runnable. The page shown, and curDate, are the pager's current
                    // one, not a page looked up from the date that was passed in.
                    JWArchTaskExecutor.getInstance().postToMainThread(() -> {
                        // The refresh header is reset and the pull-to-refresh is finished before
                        // the charts are redrawn.
                        updateSuccess();
                        // The synced readings can change the week and month shown: they are read again.
                        mViewModel.weekTimeList = null;
                        mViewModel.monthTimeList = null;

                        int index = mBinding.viewPager.getCurrentItem();
                        BloodFatContinuousMonitoringHeadBean headBean = mViewModel.dataList.get(index);
                        mViewModel.curDate = headBean.getDate();
                        show(headBean, index);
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
        super.onDestroyView();
        // Clearing the listener stops HomeFragmentNew from calling back into this fragment after
        // its views are gone.
        if (HomeFragmentNew.instance != null) {
            HomeFragmentNew.instance.setUpdateBloodFatContinuousMonitoringListener(null);
        }
    }

    private void initRefView() {
        // Returns the refresh header to its idle state: the text10 message and refresh icon are
        // shown, and the progress bar and not-connected panel are hidden. Success and failure both
        // end here.
        mBinding.tvRefreshState01.setText("");
        mBinding.tvRefreshState1.setText(getResources().getString(R.string.app_update_data_text10));
        mBinding.pbRefresh.setVisibility(View.GONE);
        mBinding.llNotConnect.setVisibility(View.GONE);
        mBinding.ivRefresh.setVisibility(View.VISIBLE);
        mBinding.tvRefreshState1.setVisibility(View.VISIBLE);
    }

    // 当前日期为今天时显示操作项，否则隐藏
    public void checkOpt(){
        // Nothing happens while either date is null. The cast below requires the host activity to
        // be a HealthDataInfoActivity.
        if ((mViewModel.curDate != null && today != null)) {
            if (mViewModel.curDate.equals(today)) {
                ((HealthDataInfoActivity) getActivity()).showOpt();
            } else {
                ((HealthDataInfoActivity) getActivity()).hideOpt();
            }
        }
    }

    /**
     * Finishing the refresh after resetting the header stops the spinner with the idle text
     * already in place.
     */
    private void updateFail() {
        initRefView();
        mBinding.srlRate.finishRefresh();
    }

    private void updateSuccess() {
        initRefView();
        mBinding.srlRate.finishRefresh();
    }

    private void showDateDialog2(String date, String today) {
        // The listener is attached only when the dialog is first built.
        if (null == dateDialog2) {
            dateDialog2 = new DateDialog2(getContext(), today);
            dateDialog2.setListener((curDate, year, month, day) -> {
                dismissDateDialog2();

                // A picked date after today is rejected with a toast. Otherwise dataList is
                // searched linearly for a head bean whose date string equals the pick, and the
                // first match wins.
                if (DateUtil.getDate(curDate) <= DateUtil.getDate(today)) {
                    int index = -1;
                    //匹配日期
                    //搜索满足 headBean显示日期等于curDate 的headBean 的位置
                    for (int i = 0; i < mViewModel.dataList.size(); i++) {
                        BloodFatContinuousMonitoringHeadBean headBean = mViewModel.dataList.get(i);
                        if (headBean.getDate().equals(curDate)) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) { //存在满足条件的headBean时，进行跳转
                        mViewModel.curDate = curDate;
                        // ViewPager fires onPageSelected only when the item changes, so show() and
                        // checkOpt() are also called directly. This covers picking the date
                        // already on screen.
                        mBinding.viewPager.setCurrentItem(index);
                        show(mViewModel.dataList.get(index), index);
                        checkOpt();
                    } else {
                        showInfoToast(getString(R.string.app_day_no_data));
                    }
                } else {
                    showInfoToast(getString(R.string.app_day_no_data));
                }
            });
        }
        // The dialog receives a copy of homePagerBeans, along with stepFlag and a type key string,
        // to decide which days it marks as having data.
        Map<String, HomePagerBean> dataList = new HashMap<>();
        dataList.putAll(DeviceDataManager.getInstance().homePagerBeans);
        dateDialog2.setHasDataList(dataList, DeviceDataManager.getInstance().stepFlag, "bloodFatContinuousMonitoringData");
        // Sets the day the dialog highlights. This runs on every opening, not only when the dialog
        // is first built.
        dateDialog2.setCurDate(date);
        dateDialog2.show();
    }

    private void dismissDateDialog2() {
        if (null != dateDialog2 && dateDialog2.isShowing()) {
            dateDialog2.dismiss();
        }
    }

    /*
     * 截屏数据信息
     */
    public void screenShoot() {
        // Without a context, for example when detached, no screenshot is taken.
        if (null == getContext()) {
            return;
        }
        // The header block is made visible so it is included in the captured bitmap. The capture
        // itself is posted 20 ms later, after this visibility change.
        mBinding.llHeadContent.setVisibility(View.VISIBLE);
        JWArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                // The file name is the current time in milliseconds plus ".png" in the external
                // public path. Any existing file with that name is deleted before a new one is
                // created.
                String path = FileUtils.createExternalPublicPath(getContext()) + "/" + System.currentTimeMillis() + ".png";
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                try {
                    file.createNewFile();
                    // A null bitmap is treated as failure, which shows a toast and hides the
                    // header again.
                    if (null != ScreenShootUtil.getScrollViewBitmap(mBinding.scrollView, file.getPath())) {
                        //保存到系统相册
                        Intent shareIntent = new Intent();
                        Uri uri = ShareUtil.saveFileToSystem(getContext(), file);
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("image/*");
                        startActivity(Intent.createChooser(shareIntent, getContext().getString(R.string.app_share_to)));

                        // The header is hidden 20 ms after the chooser is launched, restoring the
                        // normal layout.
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
