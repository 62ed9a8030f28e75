/*
 * Drives a continuous blood-fat monitoring screen: a pager of one thousand daily pages, plus day,
 * week and month statistics read from a local DAO. initData builds the pages and their item view
 * models once, then posts the starting page index to the view. queryDayValue fills one page by its
 * index, and queryWeekValue and queryMonthValue load chart ranges. Each query runs on the disk IO
 * executor, fills a statistics bean held in a field, and reports results through SingleLiveData
 * events. Per-page header data is pushed into the matching item view model on the main thread.
 * dataList and observableList stay parallel, so the same index addresses a day's bean and its item
 * view model.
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
import com.eltavel.fitup.health.activity.BloodFatContinuousMonitoringInfoListActivity;
import com.eltavel.fitup.health.activity.BloodFatIntroduceActivity;
import com.eltavel.fitup.health.dao.BloodFatContinuousMonitoringDao;
import com.eltavel.fitup.health.model.BloodFatContinuousMonitoringHeadBean;
import com.eltavel.fitup.health.model.BloodFatContinuousMonitoringStatisticsBean;
import com.eltavel.fitup.health.util.CommonBridge;
import com.eltavel.fitup.health.viewmodel.item.BloodFatContinuousMonitoringTouchItemVM;
import com.eltavel.fitup.mvvm.BaseViewModel;
import com.eltavel.fitup.mvvm.binding.command.BindingCommand;
import com.eltavel.fitup.mvvm.bus.SingleLiveData;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.FloatUtil;
import com.eltavel.fitup.widget.BloodFatContinuousMonitoringTouchView3;
import com.renrilin.ukprotocollibary.v2.common.executor.JWArchTaskExecutor;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatContinuousMonitoringInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

public class BloodFatContinuousMonitoringViewModel extends BaseViewModel {
    /**
     * Head beans in date order, oldest first. Index i here matches index i in observableList, and
     * queryDayValue writes into this list by page index.
     */
    public List<BloodFatContinuousMonitoringHeadBean> dataList = new ArrayList<>();

    public ObservableList<BloodFatContinuousMonitoringTouchItemVM> observableList = new ObservableArrayList<>();
    public ItemBinding<BloodFatContinuousMonitoringTouchItemVM> itemBinding = ItemBinding.of(1, R.layout.item_blood_fat_continuous_monitoring_touch);

    public ObservableField<String> tipsAvg = new ObservableField<>();
    public ObservableField<String> tipsStartTime = new ObservableField<>();
    public ObservableField<String> tipsEndTime = new ObservableField<>();
    public ObservableField<String> tipsMax = new ObservableField<>();
    public ObservableField<String> tipsMin = new ObservableField<>();

    /**
     * These two visibilities are toggled as a pair by the show and hide commands, so only one of
     * the "show more" entry and the extra data block is visible at a time.
     */
    public ObservableInt showMoreDataItemVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt moreDataVisibility = new ObservableInt(View.GONE);

    public SingleLiveData<Integer> pageIndexEvent = new SingleLiveData<>();
    public SingleLiveData<BloodFatContinuousMonitoringStatisticsBean> dayCountEvent = new SingleLiveData<>();
    public SingleLiveData<List<BloodFatContinuousMonitoringStatisticsBean>> dayChartEvent = new SingleLiveData<>();
    public SingleLiveData<List<BloodFatContinuousMonitoringStatisticsBean>> weekChartEvent = new SingleLiveData<>();
    public SingleLiveData<List<BloodFatContinuousMonitoringStatisticsBean>> monthChartEvent = new SingleLiveData<>();
    public SingleLiveData<BloodFatContinuousMonitoringTouchView3.TouchEventInfo> touchEvent = new SingleLiveData<>();

    /**
     * Day-start timestamps of the week last loaded by queryWeekValue. A date inside this list
     * skips the reload.
     */
    public List<Long> weekTimeList;
    public String weekFirstDay;

    public List<Long> monthTimeList;
    public String monthFirstDay;

    /**
     * Date the screen opens on. initData compares it with each generated date to pick the starting
     * page, and onClickAllData forwards it as the "date" extra.
     */
    public String curDate;
    public int firstIndex;
    /**
     * Filled on the disk IO thread by the matching query method. The week and month beans are
     * assigned before their loops run, so they hold partial values while a query is still in
     * progress.
     */
    public BloodFatContinuousMonitoringStatisticsBean dayStatistics;
    public BloodFatContinuousMonitoringStatisticsBean weekStatistics;
    public BloodFatContinuousMonitoringStatisticsBean monthStatistics;

    private BloodFatContinuousMonitoringDao bloodFatContinuousMonitoringDao;


    public BloodFatContinuousMonitoringViewModel(Application application) {
        super(application);
    }

    public BindingCommand<Void> onClickAllData = new BindingCommand<>(()->{
        Bundle bundle = new Bundle();
        bundle.putString("date",curDate);
        startActivity(BloodFatContinuousMonitoringInfoListActivity.class,bundle);
    });

    public BindingCommand<Void> onClickShowMoreData = new BindingCommand<>(()->{
        showMoreDataItemVisibility.set(View.GONE);
        moreDataVisibility.set(View.VISIBLE);
    });

    public BindingCommand<Void> onClickHideMoreData = new BindingCommand<>(()->{
        showMoreDataItemVisibility.set(View.VISIBLE);
        moreDataVisibility.set(View.GONE);
    });
    public BindingCommand<Void> onClickIntroduce = new BindingCommand<>(()->{
        startActivity(BloodFatIntroduceActivity.class);
    });

    /**
     * Builds 1000 pages ending at the passed date: i counts down from 999, so page 0 is 999 days
     * earlier and page 999 is the passed date itself. The starting page comes from the curDate
     * field, not the parameter. For example, a field three days before the parameter gives i = 3
     * and firstIndex = 996, while a null or out-of-range field leaves 999. Entries are appended to
     * the lists, not replaced.
     */
    public void initData(String curDate){
        firstIndex = 999;
        for(int i=999;i>=0;i--){
            BloodFatContinuousMonitoringHeadBean bean = new BloodFatContinuousMonitoringHeadBean();
            String date = DateUtil.getDateByDate(curDate,-i);
            bean.setDate(date);
            if(this.curDate != null && this.curDate.equals(date)){
                firstIndex = 999 - i;
            }

            dataList.add(bean);
            BloodFatContinuousMonitoringTouchItemVM touchItemVM = new BloodFatContinuousMonitoringTouchItemVM(this,bean,touchEvent);
            observableList.add(touchItemVM);
        }
        // The page index is posted 60 ms later on the main thread, after all list items have been
        // added.
        JWArchTaskExecutor.getInstance().postToMainThread(()-> pageIndexEvent.setValue(firstIndex),60L);
    }

    /**
     * Skips a repeat request for the same date made within 3000 ms of the last one. The timestamp
     * is recorded before the background work starts, so a second request that arrives while a
     * query is still running is also dropped.
     */
    public void queryDayValue(final String date, int pageIndex){
        if(queryDayRateTimeMap.containsKey(date)){
            Long timeValue = queryDayRateTimeMap.get(date);
            if(timeValue != null && (System.currentTimeMillis() - timeValue < 3000)){
                return;
            }
        }
        queryDayRateTimeMap.put(date,System.currentTimeMillis());


        JWArchTaskExecutor.getInstance().executeOnDiskIO(()->{
            BloodFatContinuousMonitoringDao bloodFatContinuousMonitoringDao = getDao();
            long time = DateUtil.getDate(date);
            // Day totals over an 86,400,000 ms (24 hour) window, starting from the day start
            // returned by DateUtil.getDate.
            float max = bloodFatContinuousMonitoringDao.queryMaxValue(null,null,time,86400000L);
            float min = bloodFatContinuousMonitoringDao.queryMinValue(null,null,time,86400000L);
            float avg = bloodFatContinuousMonitoringDao.queryAvgValue(null,null,time,86400000L);
            dayStatistics = new BloodFatContinuousMonitoringStatisticsBean(time);
            dayStatistics.avg = avg;
            dayStatistics.max = max;
            dayStatistics.min = min;
            // Posted before the 24 hourly queries run, so observers get the summary before the
            // chart data.
            dayCountEvent.postValue(dayStatistics);

            List<BloodFatContinuousMonitoringStatisticsBean> dayList = new ArrayList<>();
            for(int hour=0;hour<24;hour++){
                // Hour buckets: hour 5 starts at time + 18,000,000 ms. Each window is 3,599,999
                // ms, one millisecond short of an hour.
                long startTime = time + hour * 60 * 60 * 1000L;
                List<JWBloodFatContinuousMonitoringInfo> infoList = bloodFatContinuousMonitoringDao.queryDataList(null,null,startTime,3599999L);
                BloodFatContinuousMonitoringStatisticsBean statisticsBean = CommonBridge.convertToBloodFatContinuousMonitoringStatisticsBean(startTime,infoList);
                dayList.add(statisticsBean);
            }

            BloodFatContinuousMonitoringHeadBean bean = dataList.get(pageIndex);
            // An average of 0 is treated as a day with no data, so the header shows 0 with a fixed
            // 500 for max and highestRate. Otherwise highestRate is max truncated to an int, so
            // 7.8 becomes 7.
            if(avg == 0){
                bean.setAvg(0);
                bean.setMax(500);
                bean.setMin(0);
                bean.setDataList(dayList);
                bean.setHighestRate(500);
            }else {
                bean.setMax(FloatUtil.formatBloodFatMax(max));
                bean.setMin(FloatUtil.formatBloodFatMin(min));
                bean.setAvg(avg);
                bean.setDataList(dayList);
                bean.setHighestRate((int)max);
            }


            // The item view model backs a bound list, so its update is sent to the main thread.
            // The chart event uses postValue because this code runs on the IO thread.
            JWArchTaskExecutor.getInstance().postToMainThread(()->{
                observableList.get(pageIndex).updateData(bean);
            });

            dayChartEvent.postValue(dayList);
        });
    }

    /**
     * Returns early when the date falls inside the week already loaded, so paging within one week
     * runs no query. weekTimeList is replaced before the background task starts.
     */
    public void queryWeekValue(String date){
        Long time = DateUtil.getDate(date);
        if(weekTimeList != null && weekTimeList.contains(time)){
            return;
        }
        weekTimeList = DateUtil.getWeekDate(date);
        if(weekTimeList == null || weekTimeList.isEmpty()){
            return;
        }
        weekFirstDay = DateUtil.toDate(weekTimeList.get(0));
        // Captured so the background loop keeps using this week even if a later call replaces
        // weekTimeList.
        final List<Long> weekList = weekTimeList;
        JWArchTaskExecutor.getInstance().executeOnDiskIO(()->{
            BloodFatContinuousMonitoringDao bloodFatContinuousMonitoringDao = getDao();
            BloodFatContinuousMonitoringStatisticsBean statistics = new BloodFatContinuousMonitoringStatisticsBean(time);
            weekStatistics = statistics;
            List<BloodFatContinuousMonitoringStatisticsBean> headBeanList = new ArrayList<>();
            for(Long dayTime : weekList){
                float max = bloodFatContinuousMonitoringDao.queryMaxValue(null,null,dayTime,86400000L);
                float min = bloodFatContinuousMonitoringDao.queryMinValue(null,null,dayTime,86400000L);
                // Week max and min are built up from each day's values, starting from whatever the
                // bean constructor set.
                statistics.max = Math.max(max,statistics.max);
                statistics.min = Math.min(min,statistics.min);
                List<JWBloodFatContinuousMonitoringInfo> infoList = bloodFatContinuousMonitoringDao.queryDataList(null,null,dayTime,86400000L);
                BloodFatContinuousMonitoringStatisticsBean statisticsBean = CommonBridge.convertToBloodFatContinuousMonitoringStatisticsBean(dayTime,infoList);
                headBeanList.add(statisticsBean);
            }
            // The average is taken over 604,800,000 ms, seven days from the first day of the week.
            // It is not an average of the daily averages.
            statistics.avg = bloodFatContinuousMonitoringDao.queryAvgValue(null,null,weekList.get(0),604800000L);
            weekChartEvent.postValue(headBeanList);
        });
    }

    /**
     * Follows the same flow as queryWeekValue, using the month list from DateUtil.getMonthDate and
     * its own cache field.
     */
    public void queryMonthValue(String date){
        Long time = DateUtil.getDate(date);
        if(monthTimeList != null && monthTimeList.contains(time)){
            return;
        }
        monthTimeList = DateUtil.getMonthDate(date);
        if(monthTimeList == null || monthTimeList.isEmpty()){
            return;
        }
        monthFirstDay = DateUtil.toDate(monthTimeList.get(0));
        final List<Long> monthList = monthTimeList;
        JWArchTaskExecutor.getInstance().executeOnDiskIO(()->{
            BloodFatContinuousMonitoringDao bloodFatContinuousMonitoringDao = getDao();
            BloodFatContinuousMonitoringStatisticsBean statistics = new BloodFatContinuousMonitoringStatisticsBean(time);
            monthStatistics = statistics;
            List<BloodFatContinuousMonitoringStatisticsBean> headBeanList = new ArrayList<>();
            for(Long dayTime : monthList){
                float max = bloodFatContinuousMonitoringDao.queryMaxValue(null,null,dayTime,86400000L);
                float min = bloodFatContinuousMonitoringDao.queryMinValue(null,null,dayTime,86400000L);
                statistics.max = Math.max(max,statistics.max);
                statistics.min = Math.min(min,statistics.min);
                List<JWBloodFatContinuousMonitoringInfo> infoList = bloodFatContinuousMonitoringDao.queryDataList(null,null,dayTime,86400000L);
                BloodFatContinuousMonitoringStatisticsBean statisticsBean = CommonBridge.convertToBloodFatContinuousMonitoringStatisticsBean(dayTime,infoList);
                headBeanList.add(statisticsBean);

            }
            long startTime = monthList.get(0);
            long endTime = monthList.get(monthList.size() - 1);
            // The window runs through the end of the last day. For a 30-day month, the first and
            // last starts are 29 days apart, and adding 86,400,000 ms gives 2,592,000,000 ms.
            long millSec = endTime - startTime + 86400000L;
            statistics.avg = bloodFatContinuousMonitoringDao.queryAvgValue(null,null,startTime,millSec);
            monthChartEvent.postValue(headBeanList);
        });
    }

    /**
     * Maps a date string to the wall-clock millis of its last queryDayValue request. It is used
     * only for the 3000 ms throttle.
     */
    private Map<String,Long> queryDayRateTimeMap = new HashMap<>();

    /**
     * Created lazily on first use, which happens on the disk IO executor, and reused by later
     * queries.
     */
    private BloodFatContinuousMonitoringDao getDao(){
        if(bloodFatContinuousMonitoringDao ==null){
            bloodFatContinuousMonitoringDao = new BloodFatContinuousMonitoringDao(getApplication());
        }
        return bloodFatContinuousMonitoringDao;
    }

}
