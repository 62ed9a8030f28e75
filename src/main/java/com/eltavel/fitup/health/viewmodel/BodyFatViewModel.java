package com.eltavel.fitup.health.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.health.dao.BodyFatDao;
import com.eltavel.fitup.mvvm.BaseViewModel;
import com.eltavel.fitup.mvvm.binding.command.BindingCommand;
import com.eltavel.fitup.mvvm.bus.SingleLiveData;
import com.eltavel.fitup.utils.DateUtil;
import com.renrilin.ukprotocollibary.v2.entity.JWBodyFatInfo;

/**
 * Body fat page: the record shown for the chosen day (curDate, yyyy-MM-dd; todayDate is today),
 * and whether its measures and the more-data part are shown.
 */
public class BodyFatViewModel extends BaseViewModel {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    public String todayDate;
    public String curDate;
    public ObservableField<JWBodyFatInfo> bodyFatInfo = new ObservableField<>();
    public ObservableInt bodyFatInfoVisibility = new ObservableInt(View.GONE);
    public ObservableInt moreDataVisibility = new ObservableInt(View.GONE);
    protected BodyFatDao bodyFatDao;

    public SingleLiveData<JWBodyFatInfo> queryRecentDataEvent = new SingleLiveData<>();

    public BindingCommand<Void> onClickMoreData = new BindingCommand<>(() -> {
        moreDataVisibility.set(moreDataVisibility.get() == View.VISIBLE ? View.GONE : View.VISIBLE);
    });

    public BodyFatViewModel(Application application) {
        super(application);
        bodyFatDao = new BodyFatDao(application);
    }

    /**
     * Emits the latest record of the current device on curDate with setValue, null when there is
     * none or no device.
     */
    public void queryRecentData() {
        Devices devices = MyApplication.getInstance().getMyDevices();
        JWBodyFatInfo info = null;
        if (devices != null && !TextUtils.isEmpty(devices.getMac())) {
            info = bodyFatDao.queryRecentData(null, devices.getMac(), DateUtil.getDate(curDate), DAY - 1);
        }
        queryRecentDataEvent.setValue(info);
    }

    public void update(JWBodyFatInfo info) {
        bodyFatInfo.set(info);
    }
}
