/*
 * Loads blood-fat continuous-monitoring data on the library's disk IO executor and hands results
 * to observers through SingleLiveData events. queryDayDataList turns a date into 24 hourly average
 * beans, latest hour first, and also keeps them in hourlyDataList; queryHourDataList fetches the
 * raw readings of one hour. Both reach the store through one lazily created DAO.
 */
package com.eltavel.fitup.health.viewmodel;

import android.app.Application;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.dao.BloodFatContinuousMonitoringDao;
import com.eltavel.fitup.health.model.BloodFatContinuousMonitoringStatisticsBean;
import com.eltavel.fitup.health.viewmodel.item.CommonHourlyDataItemVM;
import com.eltavel.fitup.mvvm.BaseViewModel;
import com.eltavel.fitup.mvvm.bus.SingleLiveData;
import com.eltavel.fitup.utils.DateUtil;
import com.renrilin.ukprotocollibary.v2.common.executor.JWArchTaskExecutor;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatContinuousMonitoringInfo;

import java.util.ArrayList;
import java.util.List;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

/**
 * @desc : 血脂持续监测信息列表
 */
public class BloodFatContinuousMonitoringInfoListViewModel extends BaseViewModel {

    /**
     * Not filled in this class; its rows are bound to the layout through itemBinding.
     */
    public ObservableList<CommonHourlyDataItemVM> observableList = new ObservableArrayList<>();
    public ItemBinding<CommonHourlyDataItemVM> itemBinding = ItemBinding.of(1, R.layout.item_common_hourly_data);//1：数据绑定变量 id
    public SingleLiveData<List<BloodFatContinuousMonitoringStatisticsBean>> queryDayDataListEvent = new SingleLiveData<>();//查询指定日期数据列表
    public SingleLiveData<List<JWBloodFatContinuousMonitoringInfo>> queryHourDataListEvent = new SingleLiveData<>();//查询指定某小时数据列表
    public SingleLiveData<Integer> itemClickEvent = new SingleLiveData<>();//点击事件
    private BloodFatContinuousMonitoringDao bloodFatContinuousMonitoringDao;
    /**
     * Replaced as a whole by each queryDayDataList run, from the IO thread.
     */
    public List<BloodFatContinuousMonitoringStatisticsBean> hourlyDataList = new ArrayList<>();

    public BloodFatContinuousMonitoringInfoListViewModel(Application application) {
        super(application);
    }

    //查询血脂持续监测平均数据
    public void queryDayDataList(String date) {
        JWArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
            // A new list is filled and posted on every call, so observers holding an earlier
            // result keep it unchanged.
            List<BloodFatContinuousMonitoringStatisticsBean> dayList = new ArrayList<>();
            BloodFatContinuousMonitoringDao bloodFatDao = getBloodFatDao();
            long dayStart = DateUtil.getDate(date);
            // Counting down makes index 0 hold hour 23 and index 23 hold hour 0 of the day.
            for (int i = 23; i >= 0; i--) {
                // The int product fits: the largest, for i = 23, is 82,800,000 ms, which is then
                // added to the long day start.
                long hourStart = dayStart + i * 60 * 60 * 1000;
                // The span argument is 3,599,999 ms, one hour less one millisecond, the same span
                // queryHourDataList passes for its raw rows.
                float avg = bloodFatDao.queryAvgValue(null, null, hourStart, 3600 * 1000 - 1);
                // The bean is made from the time alone and only avg is filled, so its other
                // statistics keep whatever that constructor gives them.
                BloodFatContinuousMonitoringStatisticsBean bean = new BloodFatContinuousMonitoringStatisticsBean(hourStart);
                bean.avg = avg;
                dayList.add(bean);
            }
            hourlyDataList = dayList;
            // postValue is used because this runs on a background executor thread rather than the
            // main thread.
            queryDayDataListEvent.postValue(dayList);
        });
    }

    //查询血脂持续监测详情数据
    public void queryHourDataList(long hourStartTime) {
        JWArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
            BloodFatContinuousMonitoringDao bloodFatDao = getBloodFatDao();
            List<JWBloodFatContinuousMonitoringInfo> list = bloodFatDao.queryDataList(null, null, hourStartTime, 3600 * 1000 - 1);
            queryHourDataListEvent.postValue(list);
        });
    }


    /**
     * Both query methods reach the DAO through here, so it is created on first use and reused
     * afterwards.
     */
    private BloodFatContinuousMonitoringDao getBloodFatDao() {
        if (bloodFatContinuousMonitoringDao == null) {
            bloodFatContinuousMonitoringDao = new BloodFatContinuousMonitoringDao(getApplication());
        }
        return bloodFatContinuousMonitoringDao;
    }

}
