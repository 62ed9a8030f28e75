/*
 * Builds uric acid data for one day from a DAO, off the main thread. queryDayDataList averages
 * each of the 24 hours, keeps the list in hourlyDataList and publishes it through
 * queryDayDataListEvent. queryHourDataList publishes the individual records of one hour through
 * queryHourDataListEvent. Both jobs run on the protocol library's disk IO executor and share one
 * DAO created on first use.
 */
package com.eltavel.fitup.health.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.dao.UricAcidContinuousMonitoringDao;
import com.eltavel.fitup.health.model.UricAcidContinuousMonitoringStatisticsBean;
import com.eltavel.fitup.health.viewmodel.item.CommonHourlyDataItemVM;
import com.eltavel.fitup.mvvm.BaseViewModel;
import com.eltavel.fitup.mvvm.bus.SingleLiveData;
import com.eltavel.fitup.utils.DateUtil;
import com.renrilin.ukprotocollibary.v2.common.executor.JWArchTaskExecutor;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidContinuousMonitoringInfo;

import java.util.ArrayList;
import java.util.List;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

public class UricAcidContinuousMonitoringInfoListViewModel extends BaseViewModel {
    public ObservableList<CommonHourlyDataItemVM> observableList = new ObservableArrayList<>();
    // 1: binding variable id for the item view model
    public ItemBinding<CommonHourlyDataItemVM> itemBinding = ItemBinding.of(1, R.layout.item_common_hourly_data);
    /**
     * Created by getUricAcidDao on first use, which happens inside the IO executor lambdas.
     */
    private UricAcidContinuousMonitoringDao uricAcidContinuousMonitoringDao;

    public SingleLiveData<List<UricAcidContinuousMonitoringStatisticsBean>> queryDayDataListEvent = new SingleLiveData<>();
    public SingleLiveData<List<JWUricAcidContinuousMonitoringInfo>> queryHourDataListEvent = new SingleLiveData<>();
    public SingleLiveData<Integer> itemClickEvent = new SingleLiveData<>();

    /**
     * Replaced on the IO thread when a day query finishes, just before its event is posted.
     */
    public List<UricAcidContinuousMonitoringStatisticsBean> hourlyDataList = new ArrayList<>();

    public UricAcidContinuousMonitoringInfoListViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * observableList is cleared on the calling thread, while a new hourlyDataList is built on the IO
     * thread. A fresh list instance is posted each time.
     */
    public void queryDayDataList(String time) {
        observableList.clear();
        JWArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
            List<UricAcidContinuousMonitoringStatisticsBean> dayList = new ArrayList<>();
            UricAcidContinuousMonitoringDao uricAcidContinuousMonitoringDao = getUricAcidDao();
            long tempStartTime = DateUtil.getDate(time);
            // Walks hours from 23 down to 0, so the list is ordered latest hour first. Each start
            // is the day base from DateUtil.getDate plus index hours, and it is queried along with
            // 60*60*1000 - 1 = 3,599,999 ms. Example: index 23 starts at base + 82,800,000 ms.
            for (int index = 23; index >= 0; index--) {
                long startTime = tempStartTime + index * 60 * 60 * 1000L;
                float avg = uricAcidContinuousMonitoringDao.queryAvgValue(
                        null, null, startTime, 60 * 60 * 1000L - 1);
                UricAcidContinuousMonitoringStatisticsBean bean = new UricAcidContinuousMonitoringStatisticsBean(startTime);
                bean.avg = avg;
                dayList.add(bean);
            }
            hourlyDataList = dayList;
            queryDayDataListEvent.postValue(dayList);
        });
    }

    /**
     * Loads the records for one hour from startTime, using the same 3,599,999 ms value as the day
     * averages, and posts the list exactly as the DAO returns it.
     */
    public void queryHourDataList(long startTime) {
        JWArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
            UricAcidContinuousMonitoringDao uricAcidContinuousMonitoringDao = getUricAcidDao();
            List<JWUricAcidContinuousMonitoringInfo> uricAcidContinuousMonitoringInfoList =
                    uricAcidContinuousMonitoringDao.queryDataList(null, null, startTime, 60 * 60 * 1000L - 1);
            queryHourDataListEvent.postValue(uricAcidContinuousMonitoringInfoList);
        });
    }

    private UricAcidContinuousMonitoringDao getUricAcidDao() {
        if (uricAcidContinuousMonitoringDao == null) {
            uricAcidContinuousMonitoringDao = new UricAcidContinuousMonitoringDao(getApplication());
        }
        return uricAcidContinuousMonitoringDao;
    }
}
