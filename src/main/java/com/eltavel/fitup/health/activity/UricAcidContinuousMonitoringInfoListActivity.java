/*
 * Lists one day's hourly uric-acid averages and lets the user move between days. curDate and
 * todayDate are kept as date strings; queryDayDataList asks the view model for a day, and
 * observableList is rebuilt when queryDayDataListEvent fires. isSearchData blocks the arrows and
 * the back-to-today button until that happens. A tapped row's index comes back through
 * itemClickEvent, is mapped to that hour's time and passed to queryHourDataList, and the result
 * opens a full-screen dialog with the readings and their highest, lowest and average. The forward
 * arrow is disabled and the back button hidden whenever curDate equals todayDate.
 */
package com.eltavel.fitup.health.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.databinding.ActivityUricAcidContinuousMonitoringInfoListBinding;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.health.adapter.GluInfoListAdapter;
import com.eltavel.fitup.health.model.HeartGluBean;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.health.model.UricAcidContinuousMonitoringStatisticsBean;
import com.eltavel.fitup.health.viewmodel.UricAcidContinuousMonitoringInfoListViewModel;
import com.eltavel.fitup.health.viewmodel.item.CommonHourlyDataItemVM;
import com.eltavel.fitup.mvvm.BaseVMActivity;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.FloatUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;
import com.eltavel.fitup.widget.DateDialog2;
import com.eltavel.fitup.widget.EmptyRecyclerView;
import com.eltavel.fitup.widget.FullDialog;
import com.wind.me.xskinloader.SkinManager;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidContinuousMonitoringInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One day's hourly uric-acid averages (the extra "date", else today; the last hour first): ‹ and ›
 * step a day (not past today), the date opens a calendar, and a tap on an hour shows its readings
 * with their highest, lowest and average.
 */
public class UricAcidContinuousMonitoringInfoListActivity extends BaseVMActivity<ActivityUricAcidContinuousMonitoringInfoListBinding, UricAcidContinuousMonitoringInfoListViewModel> {
    /**
     * Day shown, in the same string format as DateUtil.getTodayDate, so TextUtils.equals against
     * todayDate detects today.
     */
    private String curDate;
    /**
     * Read once in initData and not refreshed, so "today" means the day the screen opened.
     */
    private String todayDate;
    /** A day's query is running: the day can't change until its rows are in. */
    private boolean isSearchData = false;

    @Override
    public UricAcidContinuousMonitoringInfoListViewModel initViewModel() {
        return new ViewModelProvider.AndroidViewModelFactory(getApplication()).create(UricAcidContinuousMonitoringInfoListViewModel.class);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_uric_acid_continuous_monitoring_info_list;
    }

    @Override
    public int initVariableID() {
        return BR.viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initView, because initView compares curDate with todayDate,
        // which only initData sets.
        initData();
        initView();
        setupEvents();
    }

    private void initView() {
        // On today the forward arrow is greyed and disabled and the back button hidden; on any
        // earlier day both are enabled and shown.
        if (TextUtils.equals(curDate, todayDate)) {
            SkinManager.get().setTextViewColor(mBinding.tvTurnRight, R.color.nor_cl_spo2_title_enable);
            mBinding.tvTurnRight.setEnabled(false);
            mBinding.btnBack.setVisibility(View.GONE);
        } else {
            SkinManager.get().setTextViewColor(mBinding.tvTurnRight, R.color.nor_cl_spo2_title);
            mBinding.tvTurnRight.setEnabled(true);
            mBinding.btnBack.setVisibility(View.VISIBLE);
        }
        mBinding.tvYear.setText(DateUtil.toDate3(this, DateUtil.getDate(curDate)));
    }

    private void initData() {
        curDate = getIntent().getStringExtra("date");
        todayDate = DateUtil.getTodayDate();
        // A missing or empty extra falls back to today.
        if (TextUtils.isEmpty(curDate)) {
            curDate = todayDate;
        }
        // Set before querying so the arrows and the back button ignore taps until the day's rows
        // arrive.
        isSearchData = true;
        mViewModel.queryDayDataList(curDate);
    }

    private void setupEvents() {
        // Each hour's readings arrive here and are shown in the detail dialog.
        mViewModel.queryHourDataListEvent.observe(this, uricAcidInfos -> {
            showHourDataListDialog(uricAcidInfos);
        });

        mViewModel.itemClickEvent.observe(this, pos -> {
            // Drops an index outside hourlyDataList instead of throwing.
            if (pos >= mViewModel.hourlyDataList.size()) return;
            UricAcidContinuousMonitoringStatisticsBean bean = mViewModel.hourlyDataList.get(pos);
            // The hour is identified by its bean's time value, not by the row index.
            mViewModel.queryHourDataList(bean.time);
        });

        mViewModel.queryDayDataListEvent.observe(this, statisticsBeans -> {
            // Rows are rebuilt from scratch in the order the view model delivers them, and index i
            // becomes the position the row reports back through itemClickEvent.
            mViewModel.observableList.clear();
            for (int i = 0; i < statisticsBeans.size(); i++) {
                UricAcidContinuousMonitoringStatisticsBean bean = statisticsBeans.get(i);
                String time = DateUtil.formatHm(bean.time);
                // An average of 0 is shown as "--"; any other average is truncated, not rounded,
                // so 412.8 shows as 412.
                String value = bean.avg == 0 ? "--" : String.valueOf((int) bean.avg);
                CommonHourlyDataItemVM itemVM = new CommonHourlyDataItemVM(mViewModel, mViewModel.itemClickEvent, i, time, value);
                mViewModel.observableList.add(itemVM);
            }
            // Cleared only here, when the rows arrive, which re-enables day changes.
            isSearchData = false;
        });

        mBinding.tvYear.setOnClickListener(v -> {
            // Opens the calendar on the current day; a picked day is handled by showDateDialog2's
            // listener.
            showDateDialog2(curDate, todayDate);
        });

        mBinding.btnBack.setOnClickListener(v -> {
            // Jumps back to today in one step and, since today is now shown, disables the forward
            // arrow and hides this button.
            if (isSearchData) return;
            curDate = todayDate;
            SkinManager.get().setTextViewColor(mBinding.tvTurnRight, R.color.nor_cl_spo2_title_enable);
            mBinding.tvTurnRight.setEnabled(false);
            mBinding.btnBack.setVisibility(View.GONE);
            mBinding.tvYear.setText(DateUtil.toDate3(this, DateUtil.getDate(curDate)));
            isSearchData = true;
            mViewModel.queryDayDataList(curDate);
        });

        mBinding.tvTurnLeft.setOnClickListener(v -> {
            // Stepping back has no lower bound, and moving off today always re-enables the forward
            // arrow and shows the back button.
            if (isSearchData) return;
            SkinManager.get().setTextViewColor(mBinding.tvTurnRight, R.color.nor_cl_spo2_title);
            mBinding.tvTurnRight.setEnabled(true);
            mBinding.btnBack.setVisibility(View.VISIBLE);
            curDate = DateUtil.getDateByDate(curDate, -1);
            mBinding.tvYear.setText(DateUtil.toDate3(this, DateUtil.getDate(curDate)));
            isSearchData = true;
            mViewModel.queryDayDataList(curDate);
        });

        mBinding.tvTurnRight.setOnClickListener(v -> {
            if (isSearchData) return;
            // Never steps past today. The second check, after moving, greys the arrow once today
            // is reached; for example, moving forward from yesterday lands on today and disables
            // the arrow.
            if (TextUtils.equals(curDate, todayDate)) return;
            curDate = DateUtil.getDateByDate(curDate, 1);
            mBinding.tvYear.setText(DateUtil.toDate3(this, DateUtil.getDate(curDate)));
            isSearchData = true;
            mViewModel.queryDayDataList(curDate);
            if (TextUtils.equals(curDate, todayDate)) {
                SkinManager.get().setTextViewColor(mBinding.tvTurnRight, R.color.nor_cl_spo2_title_enable);
                mBinding.tvTurnRight.setEnabled(false);
                mBinding.btnBack.setVisibility(View.GONE);
            }
        });
    }

    private void showDateDialog2(String date, final String today) {
        DateDialog2 dialog = new DateDialog2(this, today);
        // The lambda's curDate is the picked day and shadows the field, hence this.curDate below.
        dialog.setListener((curDate, year, month, day) -> {
            dialog.dismiss();
            // A day after today is refused with a toast, and the shown day stays as it was.
            if (DateUtil.getDate(curDate) > DateUtil.getDate(today)) {
                showInfoToast(getString(R.string.app_day_no_data));
            } else {
                this.curDate = curDate;
                mBinding.tvYear.setText(DateUtil.toDate3(this, DateUtil.getDate(this.curDate)));
                isSearchData = true;
                mViewModel.queryDayDataList(this.curDate);
                if (TextUtils.equals(this.curDate, todayDate)) {
                    SkinManager.get().setTextViewColor(mBinding.tvTurnRight, R.color.nor_cl_spo2_title_enable);
                    mBinding.tvTurnRight.setEnabled(false);
                    mBinding.btnBack.setVisibility(View.GONE);
                } else {
                    SkinManager.get().setTextViewColor(mBinding.tvTurnRight, R.color.nor_cl_spo2_title);
                    mBinding.tvTurnRight.setEnabled(true);
                    mBinding.btnBack.setVisibility(View.VISIBLE);
                }
            }
        });
        // Hands the dialog a shallow copy of the manager's homePagerBeans rather than the
        // manager's own map.
        Map<String, HomePagerBean> map = new HashMap<>();
        map.putAll(DeviceDataManager.getInstance().homePagerBeans);
        dialog.setHasDataList(map, DeviceDataManager.getInstance().stepFlag);
        dialog.setCurDate(date);
        dialog.show();
    }

    private void showHourDataListDialog(List<JWUricAcidContinuousMonitoringInfo> readings) {
        FullDialog dialog = new FullDialog(this);
        // Reuses the HRV list layout for the uric-acid readings.
        View view = LayoutInflater.from(this).inflate(R.layout.view_hrv_info_list, null);
        View mView = view.findViewById(R.id.view);
        TextView mTvMax = view.findViewById(R.id.tv_max_value);
        TextView mTvMin = view.findViewById(R.id.tv_min_value);
        TextView mTvAvg = view.findViewById(R.id.tv_avg_value);
        EmptyRecyclerView mRecyclerView = view.findViewById(R.id.rcy_info_list);
        View noLayout = view.findViewById(R.id.rl_no_data);
        mTvMax.setTypeface(TypeFaceUtil.getInstance(this).getDiont_medium());
        mTvMin.setTypeface(TypeFaceUtil.getInstance(this).getDiont_medium());
        mTvAvg.setTypeface(TypeFaceUtil.getInstance(this).getDiont_medium());
        // A tap on the layout's "view" element closes the dialog.
        mView.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.setContentView(view);

        List<HeartGluBean> mList = new ArrayList<>();
        // 0 in min means "not set yet", so the first positive reading becomes min. Readings of 0
        // or below are still listed but left out of the max, min and average.
        int max = 0, min = 0, total = 0, count = 0;
        if (readings != null) {
            for (JWUricAcidContinuousMonitoringInfo info : readings) {
                HeartGluBean bean = new HeartGluBean();
                bean.setRate(info.value);
                bean.setTime(info.time);
                mList.add(bean);
                // For example, readings 400, 0 and 380 give max 400, min 380, total 780 and count
                // 2.
                if (info.value > 0) {
                    min = min == 0 ? info.value : Math.min(min, info.value);
                    max = Math.max(max, info.value);
                    total += info.value;
                    count++;
                }
            }
        }

        GluInfoListAdapter mAdapter = new GluInfoListAdapter(this, mList, 3, getString(R.string.app_uric_acid_unit));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setEmptyView(noLayout);

        mTvMax.setText(max > 0 ? String.valueOf(max) : "--");
        mTvMin.setText(min > 0 ? String.valueOf(min) : "--");
        // The average is total divided by count as a float, passed through FloatUtil.parser1Round;
        // 780 over 2 gives 390.0. With no positive reading, all three values show "--".
        mTvAvg.setText(count > 0 ? String.valueOf(FloatUtil.parser1Round((float) total / count)) : "--");
        dialog.show();
    }
}
