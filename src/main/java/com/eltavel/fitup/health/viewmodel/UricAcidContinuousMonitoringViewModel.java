/*
 * Backs a continuous uric acid monitoring screen that pages through up to 1000 days, ending on a
 * given date. It keeps one day header bean and one item view model per day, in matching order.
 * initData builds both lists once and posts which page to show. queryDayValue, queryWeekValue and
 * queryMonthValue read the DAO on the disk IO executor, fill statistics beans and push results
 * back through SingleLiveData events or the item view model. The binding commands open the full
 * list or the introduction page, or switch the "more data" section on and off.
 */
package com.eltavel.fitup.health.viewmodel;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.activity.UricAcidContinuousMonitoringInfoListActivity;
import com.eltavel.fitup.health.activity.UricAcidIntroduceActivity;
import com.eltavel.fitup.health.dao.UricAcidContinuousMonitoringDao;
import com.eltavel.fitup.health.model.UricAcidContinuousMonitoringHeadBean;
import com.eltavel.fitup.health.model.UricAcidContinuousMonitoringStatisticsBean;
import com.eltavel.fitup.health.util.CommonBridge;
import com.eltavel.fitup.health.viewmodel.item.UricAcidContinuousMonitoringTouchItemVM;
import com.eltavel.fitup.mvvm.BaseViewModel;
import com.eltavel.fitup.mvvm.binding.command.BindingCommand;
import com.eltavel.fitup.mvvm.bus.SingleLiveData;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.FloatUtil;
import com.eltavel.fitup.widget.UricAcidContinuousMonitoringTouchView3;
import com.renrilin.ukprotocollibary.v2.common.executor.JWArchTaskExecutor;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidContinuousMonitoringInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

public class UricAcidContinuousMonitoringViewModel extends BaseViewModel {
    /**
     * One header bean per day, from oldest (index 0) to nowDate (index 999). It is indexed the
     * same way as observableList, so queryDayValue can use one index for both.
     */
    public List<UricAcidContinuousMonitoringHeadBean> dataList = new ArrayList<>();
    /**
     * Selected day in the same string form DateUtil returns. initData reads it to pick the start
     * page, and onClickAllData passes it on, so set it before calling either.
     */
    public String curDate;
    /**
     * Page to open first. It stays 999 (the newest day) unless curDate falls inside the 1000-day
     * range.
     */
    public int firstIndex;
    public UricAcidContinuousMonitoringStatisticsBean dayStatistics;
    public UricAcidContinuousMonitoringStatisticsBean weekStatistics;
    public String weekFirstDay;
    /**
     * Day start times of the week loaded last. A date inside this list makes queryWeekValue return
     * early without reloading.
     */
    public List<Long> weekTimeList;
    public UricAcidContinuousMonitoringStatisticsBean monthStatistics;
    public String monthFirstDay;
    public List<Long> monthTimeList;

    /**
     * Item view models in the same order as dataList. Each one shares touchEvent, so a touch on
     * any page reaches the one observer.
     */
    public ObservableList<UricAcidContinuousMonitoringTouchItemVM> observableList = new ObservableArrayList<>();
    public ItemBinding<UricAcidContinuousMonitoringTouchItemVM> itemBinding = ItemBinding.of(1, R.layout.item_uric_acid_continuous_monitoring_touch);

    //块内滑动时tips数据
    public ObservableField<String> tipsAvg = new ObservableField<>();
    public ObservableField<String> tipsStartTime = new ObservableField<>();
    public ObservableField<String> tipsEndTime = new ObservableField<>();
    public ObservableField<String> tipsMax = new ObservableField<>();
    public ObservableField<String> tipsMin = new ObservableField<>();
    //查看更多的显示设置
    public ObservableInt showMoreDataItemVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt moreDataVisibility = new ObservableInt(View.GONE);

    public SingleLiveData<Integer> pageIndexEvent = new SingleLiveData<>();
    public SingleLiveData<UricAcidContinuousMonitoringStatisticsBean> dayCountEvent = new SingleLiveData<>();
    public SingleLiveData<List<UricAcidContinuousMonitoringStatisticsBean>> weekChartEvent = new SingleLiveData<>();
    public SingleLiveData<List<UricAcidContinuousMonitoringStatisticsBean>> monthChartEvent = new SingleLiveData<>();
    public SingleLiveData<UricAcidContinuousMonitoringTouchView3.TouchEventInfo> touchEvent = new SingleLiveData<>();

    /**
     * Last query time in milliseconds for each day string. queryDayValue uses it to drop repeat
     * queries.
     */
    private Map<String, Long> queryDayRateTimeMap = new HashMap<>();

    private UricAcidContinuousMonitoringDao uricAcidContinuousMonitoringDao;

    public UricAcidContinuousMonitoringViewModel(Application application) {
        super(application);
    }

    /**
     * Call only once per instance, because both lists are appended to and never cleared. Loop
     * value i counts days back from nowDate, and the list index is 999 - i. For example, a curDate
     * two days before nowDate gives i = 2, so firstIndex is 997. The page index is posted to the
     * main thread after 60 ms.
     */
    public void initData(String nowDate) {
        firstIndex = 999;
        for (int i = 999; i >= 0; i--) {
            UricAcidContinuousMonitoringHeadBean uricAcidGroupBean = new UricAcidContinuousMonitoringHeadBean();
            String date = DateUtil.getDateByDate(nowDate, -i);
            uricAcidGroupBean.setDate(date);
            if (null != curDate && curDate.equals(date)) {
                firstIndex = 999 - i;
            }
            dataList.add(uricAcidGroupBean);

            UricAcidContinuousMonitoringTouchItemVM viewModel = new UricAcidContinuousMonitoringTouchItemVM(this, uricAcidGroupBean, touchEvent);
            observableList.add(viewModel);
        }
        JWArchTaskExecutor.getInstance().postToMainThread(() -> pageIndexEvent.setValue(firstIndex), 60L);
    }

    /**
     * 查询指定一天的数据
     *
     * @param index      指定的第几天的数据
     * @param queryDay   查询的哪一天
     */
    public void queryDayValue(String queryDay, int index) {
        // A second query for the same day within 3000 ms returns at once, with no new timestamp.
        // After that window has passed, the day is queried again.
        if (queryDayRateTimeMap.containsKey(queryDay)) {
            Long data = queryDayRateTimeMap.get(queryDay);
            if (null != data && System.currentTimeMillis() - data < 3000) {
                return;
            }
        }
        queryDayRateTimeMap.put(queryDay, System.currentTimeMillis());
        JWArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
            UricAcidContinuousMonitoringDao uricAcidContinuousMonitoringDao = getDao();
            long queryStartTime = DateUtil.getDate(queryDay);
            // Each of the three day aggregates covers a 24-hour window starting at the day's start
            // time, 86,400,000 ms long.
            int queryMaxDayValue = uricAcidContinuousMonitoringDao.queryMaxValue(null, null, queryStartTime, 24 * 60 * 60 * 1000L);
            int queryMinDayValue = uricAcidContinuousMonitoringDao.queryMinValue(null, null, queryStartTime, 24 * 60 * 60 * 1000L);
            float queryDayAvgValue = FloatUtil.parser1Round(uricAcidContinuousMonitoringDao.queryAvgValue(null, null, queryStartTime, 24 * 60 * 60 * 1000L));
            dayStatistics = new UricAcidContinuousMonitoringStatisticsBean(queryStartTime);
            dayStatistics.avg = queryDayAvgValue;
            dayStatistics.max = queryMaxDayValue;
            dayStatistics.min = queryMinDayValue;
            // The day totals are posted before the hourly breakdown is built, so observers can
            // show them early.
            dayCountEvent.postValue(dayStatistics);
            List<UricAcidContinuousMonitoringStatisticsBean> uricAcidContinuousMonitoringStatisticsBeanList = new ArrayList<>();
            for (int i = 0; i < 24; i++) {
                // Each of the 24 buckets starts one hour after the one before. For example, i = 3
                // starts at queryStartTime + 10,800,000 ms and spans one hour minus 1 ms.
                long hourTime = queryStartTime + i * 60 * 60 * 1000L;
                uricAcidContinuousMonitoringStatisticsBeanList.add(CommonBridge.convertToUricAcidContinuousMonitoringStatisticsBean(hourTime, uricAcidContinuousMonitoringDao.queryDataList(null, null, hourTime, 60 * 60 * 1000L - 1)));
            }
            // index must be valid in both dataList and observableList. initData builds both lists
            // side by side, so the same index points to the same day in each.
            UricAcidContinuousMonitoringHeadBean uricAcidContinuousMonitoringHeadBean = dataList.get(index);
            // An average of exactly 0 counts as a day with no readings. The chart then gets a
            // fixed 0–500 range and a highest rate of 500, instead of the stored extremes.
            if (queryDayAvgValue == 0) {
                uricAcidContinuousMonitoringHeadBean.setAvg(0);
                uricAcidContinuousMonitoringHeadBean.setMax(500);
                uricAcidContinuousMonitoringHeadBean.setMin(0);
                uricAcidContinuousMonitoringHeadBean.setDataList(uricAcidContinuousMonitoringStatisticsBeanList);
                uricAcidContinuousMonitoringHeadBean.setHighestRate(500);
            } else {
                uricAcidContinuousMonitoringHeadBean.setMax(FloatUtil.formatUricAcidMax(queryMaxDayValue));
                uricAcidContinuousMonitoringHeadBean.setMin(FloatUtil.formatUricAcidMin(queryMinDayValue));
                uricAcidContinuousMonitoringHeadBean.setAvg(queryDayAvgValue);
                uricAcidContinuousMonitoringHeadBean.setDataList(uricAcidContinuousMonitoringStatisticsBeanList);
                uricAcidContinuousMonitoringHeadBean.setHighestRate(queryMaxDayValue);
            }
            // The bean is filled on the IO thread, but the item view model is updated on the main
            // thread.
            JWArchTaskExecutor.getInstance().postToMainThread(() -> {
                observableList.get(index).updateData(uricAcidContinuousMonitoringHeadBean);
            });
        });
    }

    /**
     * Skips the query when the given day already belongs to the loaded week. Otherwise it replaces
     * weekTimeList before the background work starts, so an empty or null week list leaves it in
     * that state and returns.
     */
    public void queryWeekValue(String curDate) {
        Long monday = DateUtil.getDate(curDate);
        if (null != weekTimeList && weekTimeList.contains(monday)) {
            return;
        }
        weekTimeList = DateUtil.getWeekDate(curDate);
        if (null == weekTimeList || weekTimeList.isEmpty()) {
            return;
        }
        weekFirstDay = DateUtil.toDate(weekTimeList.get(0));
        // The background task works on this captured list, so a later call that reassigns
        // weekTimeList does not change the days being summed.
        final List<Long> weekTimes = weekTimeList;
        JWArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
            UricAcidContinuousMonitoringDao uricAcidContinuousMonitoringDao = getDao();
            UricAcidContinuousMonitoringStatisticsBean statistics = new UricAcidContinuousMonitoringStatisticsBean(monday);
            // weekStatistics is this same object, so its max, min and avg are complete only once
            // weeks has been posted.
            weekStatistics = statistics;
            List<UricAcidContinuousMonitoringStatisticsBean> weeks = new ArrayList<>();
            for (long dayTime : weekTimes) {
                int max = uricAcidContinuousMonitoringDao.queryMaxValue(null, null, dayTime, 24 * 60 * 60 * 1000L);
                int min = uricAcidContinuousMonitoringDao.queryMinValue(null, null, dayTime, 24 * 60 * 60 * 1000L);
                // The week maximum and minimum are folded in one day at a time from each day's own
                // maximum and minimum.
                statistics.max = Math.max(max, statistics.max);
                statistics.min = Math.min(min, statistics.min);
                List<JWUricAcidContinuousMonitoringInfo> dayUricAcidList = uricAcidContinuousMonitoringDao.queryDataList(null, null, dayTime, 24 * 60 * 60 * 1000L);
                UricAcidContinuousMonitoringStatisticsBean uricAcidContinuousMonitoringStatisticsBean = CommonBridge.convertToUricAcidContinuousMonitoringStatisticsBean(dayTime, dayUricAcidList);
                weeks.add(uricAcidContinuousMonitoringStatisticsBean);
            }
            // The week average is one query over seven full days from the first day, not an
            // average of the daily averages.
            statistics.avg = FloatUtil.parser1Round(uricAcidContinuousMonitoringDao.queryAvgValue(null, null, weekTimes.get(0), 7 * 24 * 60 * 60 * 1000L));
            weekChartEvent.postValue(weeks);
        });
    }

    /**
     * Same flow as queryWeekValue, but over the day list that DateUtil.getMonthDate returns.
     */
    public void queryMonthValue(String curDate) {
        Long startTime = DateUtil.getDate(curDate);
        if (null != monthTimeList && monthTimeList.contains(startTime)) {
            return;
        }
        monthTimeList = DateUtil.getMonthDate(curDate);
        if (null == monthTimeList || monthTimeList.isEmpty()) {
            return;
        }
        monthFirstDay = DateUtil.toDate(monthTimeList.get(0));
        final List<Long> monthTimes = monthTimeList;
        JWArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
            UricAcidContinuousMonitoringDao uricAcidContinuousMonitoringDao = getDao();
            UricAcidContinuousMonitoringStatisticsBean statistics = new UricAcidContinuousMonitoringStatisticsBean(startTime);
            monthStatistics = statistics;
            List<UricAcidContinuousMonitoringStatisticsBean> months = new ArrayList<>();
            for (long dayTime : monthTimes) {
                int max = uricAcidContinuousMonitoringDao.queryMaxValue(null, null, dayTime, 24 * 60 * 60 * 1000L);
                int min = uricAcidContinuousMonitoringDao.queryMinValue(null, null, dayTime, 24 * 60 * 60 * 1000L);
                statistics.max = Math.max(max, statistics.max);
                statistics.min = Math.min(min, statistics.min);
                List<JWUricAcidContinuousMonitoringInfo> dayUricAcidList = uricAcidContinuousMonitoringDao.queryDataList(null, null, dayTime, 24 * 60 * 60 * 1000L);
                UricAcidContinuousMonitoringStatisticsBean uricAcidContinuousMonitoringStatisticsBean = CommonBridge.convertToUricAcidContinuousMonitoringStatisticsBean(dayTime, dayUricAcidList);
                months.add(uricAcidContinuousMonitoringStatisticsBean);
            }
            long startDate = monthTimes.get(0);
            long endDate = monthTimes.get(monthTimes.size() - 1);
            // The average window runs from the first day through the end of the last day. For
            // example, 30 days gives 29 days between the start times plus 1 day, which is 30 days.
            long diff = endDate - startDate + 24 * 60 * 60 * 1000L;
            statistics.avg = FloatUtil.parser1Round(uricAcidContinuousMonitoringDao.queryAvgValue(null, null, startDate, diff));
            monthChartEvent.postValue(months);
        });
    }

    /**
     * Creates the DAO on first use and reuses it after that. The IO tasks reach it through this
     * method.
     */
    private UricAcidContinuousMonitoringDao getDao() {
        if (null == uricAcidContinuousMonitoringDao) {
            uricAcidContinuousMonitoringDao = new UricAcidContinuousMonitoringDao(getApplication());
        }
        return uricAcidContinuousMonitoringDao;
    }


    //显示全天数据
    public BindingCommand<Void> onClickAllData = new BindingCommand<>(() -> {
        // Opens the full list for curDate under the extra key "date". If curDate was never set,
        // the value put there is null.
        Bundle bundle = new Bundle();
        bundle.putString("date", curDate);
        startActivity(UricAcidContinuousMonitoringInfoListActivity.class, bundle);
    });

    //显示更多检测数据
    public BindingCommand<Void> onClickShowMoreData = new BindingCommand<>(() -> {
        // The two visibilities always change together, so the "show more" entry and the extra data
        // are never both visible.
        showMoreDataItemVisibility.set(View.GONE);
        moreDataVisibility.set(View.VISIBLE);
    });

    //隐藏更多检测数据
    public BindingCommand<Void> onClickHideMoreData = new BindingCommand<>(() -> {
        // Reverses onClickShowMoreData and puts the "show more" entry back.
        showMoreDataItemVisibility.set(View.VISIBLE);
        moreDataVisibility.set(View.GONE);
    });

    /**
     * 尿酸简介
     */
    public BindingCommand<Void> onClickIntroduce = new BindingCommand<>(() -> {
        // Opens the introduction page with no extras.
        startActivity(UricAcidIntroduceActivity.class);
    });

}
