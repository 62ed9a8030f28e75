/*
 * Drives the home page. onCreate opens one DAO per stored kind, and onViewCreated binds three text
 * views and the sync button. Each sync started by syncData reports through healthDataListener: its
 * data callbacks save each kind of record through that kind's DAO, and its completion or failure
 * callbacks call syncEnded. syncEnded clears DeviceDataManager's sync flag. On success it rebuilds
 * homePagerBeans and redraws today's figures if a view exists, and then answer passes the result
 * to the listener chosen by updateIdent. Callers set the ident and listener before calling
 * syncData, because updateIdent is read only when the sync ends.
 */
package com.eltavel.fitup.health.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.HealthDataListener;
import com.eltavel.fitup.deviceopt.model.OneHourData;
import com.eltavel.fitup.deviceopt.model.Sleep;
import com.eltavel.fitup.health.dao.BloodFatContinuousMonitoringDao;
import com.eltavel.fitup.health.dao.BloodFatDao;
import com.eltavel.fitup.health.dao.BloodSugarCycleDao;
import com.eltavel.fitup.health.dao.HeartRateDao;
import com.eltavel.fitup.health.dao.SleepDataDao;
import com.eltavel.fitup.health.dao.SportStepDao;
import com.eltavel.fitup.health.dao.UricAcidContinuousMonitoringDao;
import com.eltavel.fitup.health.dao.UricAcidDao;
import com.eltavel.fitup.health.listener.UpdateBloodFatContinuousMonitoringListener;
import com.eltavel.fitup.health.listener.UpdateBloodFatListener;
import com.eltavel.fitup.health.listener.UpdateBloodSugarCycleListener;
import com.eltavel.fitup.health.listener.UpdateBodyFatListener;
import com.eltavel.fitup.health.listener.UpdateUricAcidContinuousMonitoringListener;
import com.eltavel.fitup.health.listener.UpdateUricAcidListener;
import com.eltavel.fitup.health.model.HomeHrvBean;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.health.model.HomeSpo2Bean;
import com.eltavel.fitup.health.model.SleepDataBean;
import com.eltavel.fitup.health.model.StepCountBean;
import com.eltavel.fitup.health.model.TemperatureBean;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.eltavel.fitup.utils.DateUtil;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerSpo2Packet;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatContinuousMonitoringInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodSugarCycleInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidContinuousMonitoringInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidInfo;
import com.veepoo.protocol.model.datas.HRVOriginData;
import com.veepoo.protocol.model.datas.OriginData;
import com.veepoo.protocol.model.datas.OriginHalfHourData;
import com.veepoo.protocol.model.datas.Spo2hOriginData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen's home page: today's steps, heart rate and sleep, and the sync from the watch.
 * A sync stores the watch's records, refreshes the days with data (DeviceDataManager.homePagerBeans,
 * by the keys "stepData", "heartRateData", "sleepData", "bloodFatContinuousMonitoringData",
 * "uricAcidContinuousMonitoringData") and answers the page that asked for it by
 * the ident it set: 10 uric acid, 11 blood fat, 12 blood-sugar cycle, 13 blood-fat and 14
 * uric-acid continuous monitoring, 15 body fat; 0 is this page's own sync button.
 */
public class HomeFragmentNew extends Fragment {
    /**
     * Static link to the live fragment so other pages can set their ident and listener and start a
     * sync. It is set in onCreate and cleared in onDestroy.
     */
    public static HomeFragmentNew instance;

    /**
     * Not reset after a sync. The last value set stays until setUpdateIdent is called again, and
     * the sync button sets it back to 0.
     */
    private int updateIdent;
    /**
     * Each listener is held until replaced. While a listener is null, a sync for its ident ends
     * with no one told.
     */
    private UpdateUricAcidListener updateUricAcidListener;
    private UpdateBloodFatListener updateBloodFatListener;
    private UpdateBloodSugarCycleListener updateBloodSugarCycleListener;
    private UpdateBloodFatContinuousMonitoringListener updateBloodFatContinuousMonitoringListener;
    private UpdateUricAcidContinuousMonitoringListener updateUricAcidContinuousMonitoringListener;
    private UpdateBodyFatListener updateBodyFatListener;

    /**
     * Every DAO is built once in onCreate, so any method using them must run after onCreate.
     */
    private HeartRateDao heartRateDao;
    private SleepDataDao sleepDataDao;
    private SportStepDao sportStepDao;
    private BloodFatDao bloodFatDao;
    private BloodSugarCycleDao bloodSugarCycleDao;
    private UricAcidDao uricAcidDao;
    private BloodFatContinuousMonitoringDao bloodFatContinuousMonitoringDao;
    private UricAcidContinuousMonitoringDao uricAcidContinuousMonitoringDao;
    private TextView tvSteps;
    private TextView tvHeartRate;
    private TextView tvSleep;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // requireContext is safe here because the fragment is attached by the time onCreate runs.
        heartRateDao = new HeartRateDao(requireContext());
        sleepDataDao = new SleepDataDao(requireContext());
        sportStepDao = new SportStepDao(requireContext());
        bloodFatDao = new BloodFatDao(requireContext());
        bloodSugarCycleDao = new BloodSugarCycleDao(requireContext());
        uricAcidDao = new UricAcidDao(requireContext());
        bloodFatContinuousMonitoringDao = new BloodFatContinuousMonitoringDao(requireContext());
        uricAcidContinuousMonitoringDao = new UricAcidContinuousMonitoringDao(requireContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvSteps = view.findViewById(R.id.tv_steps);
        tvHeartRate = view.findViewById(R.id.tv_heart_rate);
        tvSleep = view.findViewById(R.id.tv_sleep);
        // The button sets ident 0 first, so a failure shows a toast and answer matches no case.
        view.findViewById(R.id.btn_sync).setOnClickListener(v -> {
            setUpdateIdent(0);
            syncData();
        });
        // The map is filled from the database before any sync, so other pages can see the days
        // with data at once. The fill runs before showToday, which reads the same DAOs.
        fillHomePagerBeans();
        showToday();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps a newer fragment's reference when an older fragment is destroyed after
        // it.
        if (instance == this) {
            instance = null;
        }
    }

    /** The page whose listener hears how the next sync ends. */
    public void setUpdateIdent(int updateIdent) {
        this.updateIdent = updateIdent;
    }

    /** Reads the watch's records into the database; the answer comes on the main thread. */
    public void syncData() {
        // The flag stays true until syncEnded runs. That happens only on onHealthDataComplete,
        // onHealthDataFail or onDataLost.
        DeviceDataManager.getInstance().setSyncData(true);
        // requireContext throws IllegalStateException if the fragment is not attached, so this
        // must be called while it is.
        DeviceOptManager.getInstance(requireContext()).syncHealthData(healthDataListener);
    }

    public void setUpdateUricAcidListener(UpdateUricAcidListener listener) {
        updateUricAcidListener = listener;
    }

    public void setUpdateBloodFatListener(UpdateBloodFatListener listener) {
        updateBloodFatListener = listener;
    }

    public void setUpdateBloodSugarCycleListener(UpdateBloodSugarCycleListener listener) {
        updateBloodSugarCycleListener = listener;
    }

    public void setUpdateBloodFatContinuousMonitoringListener(UpdateBloodFatContinuousMonitoringListener listener) {
        updateBloodFatContinuousMonitoringListener = listener;
    }

    public void setUpdateUricAcidContinuousMonitoringListener(UpdateUricAcidContinuousMonitoringListener listener) {
        updateUricAcidContinuousMonitoringListener = listener;
    }

    public void setUpdateBodyFatListener(UpdateBodyFatListener listener) {
        updateBodyFatListener = listener;
    }

    /**
     * The sync flag is cleared before anything else, and the page map is rebuilt before answer
     * runs, so a listener that reads homePagerBeans sees the new days. The getView check covers
     * the fragment outliving its view. The failure toast appears only for ident 0, because other
     * pages hear of failure through onUpdateFailed.
     */
    private void syncEnded(boolean success) {
        DeviceDataManager.getInstance().setSyncData(false);
        if (success) {
            fillHomePagerBeans();
            if (getView() != null) {
                showToday();
            }
        } else if (updateIdent == 0 && getActivity() != null) {
            ((BaseActivity) getActivity()).showInfoToast(getString(R.string.app_sync_failed));
        }
        answer(success);
    }

    private void answer(boolean success) {
        // Every success answer carries today's date string, whichever page asked.
        String date = DateUtil.getTodayDate();
        // Only idents 10 to 15 reach a listener. For example, ident 13 after a successful sync
        // calls onUpdateSuccess(date) on the blood-fat continuous-monitoring listener. Ident 0 and
        // any other value fall through, and nothing is called.
        switch (updateIdent) {
            case 10:
                if (updateUricAcidListener != null) {
                    if (success) {
                        updateUricAcidListener.onUpdateSuccess(date);
                    } else {
                        updateUricAcidListener.onUpdateFailed();
                    }
                }
                break;
            case 11:
                if (updateBloodFatListener != null) {
                    if (success) {
                        updateBloodFatListener.onUpdateSuccess(date);
                    } else {
                        updateBloodFatListener.onUpdateFailed();
                    }
                }
                break;
            case 12:
                if (updateBloodSugarCycleListener != null) {
                    if (success) {
                        updateBloodSugarCycleListener.onUpdateSuccess(date);
                    } else {
                        updateBloodSugarCycleListener.onUpdateFailed();
                    }
                }
                break;
            case 13:
                if (updateBloodFatContinuousMonitoringListener != null) {
                    if (success) {
                        updateBloodFatContinuousMonitoringListener.onUpdateSuccess(date);
                    } else {
                        updateBloodFatContinuousMonitoringListener.onUpdateFailed();
                    }
                }
                break;
            case 14:
                if (updateUricAcidContinuousMonitoringListener != null) {
                    if (success) {
                        updateUricAcidContinuousMonitoringListener.onUpdateSuccess(date);
                    } else {
                        updateUricAcidContinuousMonitoringListener.onUpdateFailed();
                    }
                }
                break;
            case 15:
                if (updateBodyFatListener != null) {
                    if (success) {
                        updateBodyFatListener.onUpdateSuccess(date);
                    } else {
                        updateBodyFatListener.onUpdateFailed();
                    }
                }
                break;
        }
    }

    /**
     * Builds a new map with exactly five keys and then replaces the shared field. It does not edit
     * the old map. Body fat and the assessments have no entry.
     */
    private void fillHomePagerBeans() {
        Map<String, HomePagerBean> beans = new HashMap<>();
        beans.put("stepData", pagerBean(sportStepDao.queryDateList()));
        beans.put("heartRateData", pagerBean(heartRateDao.queryDateList()));
        beans.put("sleepData", pagerBean(sleepDataDao.queryDateList()));
        HomePagerBean bloodFatDays = new HomePagerBean();
        // Each stored reading adds the day of its time, through DateUtil.toDate, to the bean's
        // dates. A day with several readings is added once per reading.
        for (JWBloodFatContinuousMonitoringInfo info : bloodFatContinuousMonitoringDao.queryDataList(null, null, 0, 0)) {
            bloodFatDays.dates.add(DateUtil.toDate(info.time));
        }
        beans.put("bloodFatContinuousMonitoringData", bloodFatDays);
        HomePagerBean uricAcidDays = new HomePagerBean();
        for (JWUricAcidContinuousMonitoringInfo info : uricAcidContinuousMonitoringDao.queryDataList(null, null, 0, 0)) {
            uricAcidDays.dates.add(DateUtil.toDate(info.time));
        }
        beans.put("uricAcidContinuousMonitoringData", uricAcidDays);
        DeviceDataManager.getInstance().homePagerBeans = beans;
    }

    /**
     * Wraps a DAO's list of days in a new HomePagerBean by copying every entry into its dates.
     */
    private static HomePagerBean pagerBean(List<String> dates) {
        HomePagerBean bean = new HomePagerBean();
        bean.dates.addAll(dates);
        return bean;
    }

    private void showToday() {
        long now = DateUtil.getCurTime();
        // A null result, for a day with no stored hours, shows as 0 steps.
        StepCountBean steps = sportStepDao.getStepCountByDate(now, 10000);
        tvSteps.setText(getString(R.string.app_home_steps, steps == null ? 0 : steps.getStepSum()));
        // The cast to int drops any fraction, so an average of 72.8 shows as 72.
        tvHeartRate.setText(getString(R.string.app_home_heart_rate, (int) heartRateDao.queryAvgByDate(now)));
        int sleepMinutes = 0;
        // Adds deep and light minutes over every night stored for today, then splits the total
        // into hours and minutes. For example, 450 shows as 7 and 30.
        for (SleepDataBean bean : sleepDataDao.queryByDate(now)) {
            sleepMinutes += bean.getDeepSleepTime() + bean.getLowSleepTime();
        }
        tvSleep.setText(getString(R.string.app_home_sleep, sleepMinutes / 60, sleepMinutes % 60));
    }

    /**
     * What a sync hands over. Heart rates, nights, hours' steps, the assessments and the continuous
     * blood-fat and uric-acid readings are stored here; the simulated watch holds none of the
     * other kinds.
     */
    private final HealthDataListener healthDataListener = new HealthDataListener() {
        // Saves the whole list in one DAO call. The same pattern holds for the other record lists
        // below.
        @Override
        public void onRateDataList(List<OriginData> originDataList) {
            heartRateDao.saveDataList(originDataList);
        }

        @Override
        public void onSleepDataChange(Sleep sleep) {
            sleepDataDao.saveData(sleep);
        }

        @Override
        public void onHourData(OneHourData oneHourData) {
            sportStepDao.saveData(oneHourData);
        }

        @Override
        public void onBloodFatDataRes(List<JWBloodFatInfo> list) {
            bloodFatDao.saveDataList(list);
        }

        @Override
        public void onBloodSugarCycleDataRes(List<JWBloodSugarCycleInfo> list) {
            bloodSugarCycleDao.saveDataList(list);
        }

        @Override
        public void onUricAcidDataRes(List<JWUricAcidInfo> list) {
            uricAcidDao.saveDataList(list);
        }

        // The watch's own result is passed on unchanged, so a false here counts as a failed sync.
        @Override
        public void onHealthDataComplete(boolean result) {
            syncEnded(result);
        }

        // onHealthDataFail and onDataLost both end the sync as failed.
        @Override
        public void onHealthDataFail() {
            syncEnded(false);
        }

        @Override
        public void onDataLost() {
            syncEnded(false);
        }

        // Continuous readings are stored here, and fillHomePagerBeans later reads them back to
        // list their days.
        @Override
        public void onUricAcidContinuousMonitoringDataRes(List<JWUricAcidContinuousMonitoringInfo> list) {
            uricAcidContinuousMonitoringDao.saveDataList(list);
        }

        @Override
        public void onBloodFatContinuousMonitoringDataRes(List<JWBloodFatContinuousMonitoringInfo> list) {
            bloodFatContinuousMonitoringDao.saveDataList(list);
        }

        // Handlers with empty bodies drop what they receive, so none of these kinds reaches the
        // database or the page.
        @Override
        public void onHalfHourData(OriginHalfHourData originHalfHourData) {
        }

        @Override
        public void onSpo2DataList(List<Spo2hOriginData> spo2hOriginDataList) {
        }

        @Override
        public void onHrvDataList(List<HRVOriginData> hrvOriginDataList) {
        }

        @Override
        public void onFiveMinuteData(OriginData originData) {
        }

        @Override
        public void onSportData(SportInfoBean sportInfo) {
        }

        // onSleepDataComplete, onBaseDataComplete and the other completion callbacks below do not
        // end the sync. Only the three handlers above call syncEnded.
        @Override
        public void onSleepDataComplete() {
        }

        @Override
        public void onSpo2hData(HomeSpo2Bean homeSpo2Bean) {
        }

        @Override
        public void onHrvData(HomeHrvBean homeHrvBean) {
        }

        @Override
        public void onSpo2List(List<ApplicationLayerSpo2Packet> spo2PacketList) {
        }

        @Override
        public void onHrvIndex(int timestamp, String startTime, int hrvIndex) {
        }

        @Override
        public void onBaseDataComplete(int when, boolean result) {
        }

        @Override
        public void onSpo2Complete(boolean result) {
        }

        @Override
        public void onHrComplete(boolean result) {
        }

        @Override
        public void onHrvComplete(boolean result) {
        }

        @Override
        public void onTemperatureComplete(boolean result) {
        }

        @Override
        public void onTemperatureData(TemperatureBean temperatureBean) {
        }

        @Override
        public void onTemperatureList(List<TemperatureBean> temperatureList) {
        }
    };
}
