/*
 * Shows one day of blood-fat continuous-monitoring statistics as hourly rows and lets the user
 * move between days up to today. initData reads the "date" extra, falling back to today, and asks
 * the view model for that day. queryDayDataListEvent then rebuilds observableList with one row per
 * statistics bean. Tapping a row requests that hour's readings, and queryHourDataListEvent opens a
 * full-screen dialog listing them with max, min and average. isSearchData is raised before each
 * day query and cleared when its rows arrive. While it is raised, the back, left and right buttons
 * ignore taps.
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
import com.eltavel.fitup.databinding.ActivityBloodFatContinuousMonitoringInfoListBinding;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.health.adapter.GluInfoListAdapter;
import com.eltavel.fitup.health.model.BloodFatContinuousMonitoringStatisticsBean;
import com.eltavel.fitup.health.model.HeartGluBean;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.health.viewmodel.BloodFatContinuousMonitoringInfoListViewModel;
import com.eltavel.fitup.health.viewmodel.item.CommonHourlyDataItemVM;
import com.eltavel.fitup.mvvm.BaseVMActivity;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.FloatUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;
import com.eltavel.fitup.widget.DateDialog2;
import com.eltavel.fitup.widget.EmptyRecyclerView;
import com.eltavel.fitup.widget.FullDialog;
import com.wind.me.xskinloader.SkinManager;
import com.renrilin.ukprotocollibary.v2.entity.JWBloodFatContinuousMonitoringInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodFatContinuousMonitoringInfoListActivity extends BaseVMActivity<ActivityBloodFatContinuousMonitoringInfoListBinding, BloodFatContinuousMonitoringInfoListViewModel> {
    /**
     * The date string being shown. It is compared with todayDate by string equality, so both must
     * be in the same DateUtil format.
     */
    private String curDate;
    private String todayDate;
    /**
     * Busy flag for a pending day query; the navigation buttons check it to drop taps until
     * results come back.
     */
    private boolean isSearchData = false;

    @Override
    public BloodFatContinuousMonitoringInfoListViewModel initViewModel() {
        return new ViewModelProvider.AndroidViewModelFactory(getApplication()).create(BloodFatContinuousMonitoringInfoListViewModel.class);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_blood_fat_continuous_monitoring_info_list;
    }

    @Override
    public int initVariableID() {
        return BR.viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initView, because initView reads curDate and todayDate to
        // decide the arrow and button state.
        initData();
        initView();
        setupEvents();
    }

    private void initView() {
        // When today is shown there is no later day, so the right arrow is greyed and disabled and
        // the back-to-today button is hidden.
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
        if (TextUtils.isEmpty(curDate)) {
            curDate = todayDate;
        }
        isSearchData = true;
        mViewModel.queryDayDataList(curDate);

    }

    private void setupEvents() {
        mViewModel.queryHourDataListEvent.observe(this, bloodFatInfos -> {
            showHourDataListDialog(bloodFatInfos);
        });

        mViewModel.itemClickEvent.observe(this, pos -> {
            // A position outside hourlyDataList is ignored rather than causing an index error.
            if (pos >= mViewModel.hourlyDataList.size()) return;
            BloodFatContinuousMonitoringStatisticsBean bean = mViewModel.hourlyDataList.get(pos);
            mViewModel.queryHourDataList(bean.time);
        });

        mViewModel.queryDayDataListEvent.observe(this, statisticsBeans -> {
            mViewModel.observableList.clear();
            for (int i = 0; i < statisticsBeans.size(); i++) {
                BloodFatContinuousMonitoringStatisticsBean bean = statisticsBeans.get(i);
                String time = DateUtil.formatHm(bean.time);
                // A zero average is shown as "--", treating it as no reading; for example avg 3.5
                // shows "3.5" and avg 0 shows "--".
                String value = bean.avg == 0 ? "--" : String.valueOf(bean.avg);
                CommonHourlyDataItemVM itemVM = new CommonHourlyDataItemVM(mViewModel, mViewModel.itemClickEvent, i, time, value);
                mViewModel.observableList.add(itemVM);
            }
            // Clearing the flag only after the rows are rebuilt is what lets the navigation
            // buttons respond again.
            isSearchData = false;
        });

        mBinding.tvYear.setOnClickListener(v -> {
            showDateDialog2(curDate, todayDate);
        });

        mBinding.btnBack.setOnClickListener(v -> {
            // Jumps straight back to today and locks the right arrow, since no later day exists.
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
            if (isSearchData) return;
            SkinManager.get().setTextViewColor(mBinding.tvTurnRight, R.color.nor_cl_spo2_title);
            mBinding.tvTurnRight.setEnabled(true);
            mBinding.btnBack.setVisibility(View.VISIBLE);
            // Steps one day back; there is no lower bound, so the user can go back indefinitely.
            curDate = DateUtil.getDateByDate(curDate, -1);
            mBinding.tvYear.setText(DateUtil.toDate3(this, DateUtil.getDate(curDate)));
            isSearchData = true;
            mViewModel.queryDayDataList(curDate);
        });

        mBinding.tvTurnRight.setOnClickListener(v -> {
            if (isSearchData) return;
            // A second guard, so a tap on today cannot move past it even if the arrow were somehow
            // enabled.
            if (TextUtils.equals(curDate, todayDate)) return;
            curDate = DateUtil.getDateByDate(curDate, 1);
            mBinding.tvYear.setText(DateUtil.toDate3(this, DateUtil.getDate(curDate)));
            isSearchData = true;
            mViewModel.queryDayDataList(curDate);
            // After stepping forward, the controls are locked again only if the new date has
            // reached today.
            if (TextUtils.equals(curDate, todayDate)) {
                SkinManager.get().setTextViewColor(mBinding.tvTurnRight, R.color.nor_cl_spo2_title_enable);
                mBinding.tvTurnRight.setEnabled(false);
                mBinding.btnBack.setVisibility(View.GONE);
            }
        });
    }

    private void showDateDialog2(String date, final String today) {
        DateDialog2 dialog = new DateDialog2(this, today);
        // The lambda parameter curDate shadows the field, which is why the field is written and
        // read as this.curDate below.
        dialog.setListener((curDate, year, month, day) -> {
            dialog.dismiss();
            // Dates are compared as DateUtil.getDate values, so any date later than today is
            // refused with a toast and nothing is queried.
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
        Map<String, HomePagerBean> map = new HashMap<>();
        // Copies the manager's homePagerBeans entries into a new map, so the dialog holds its own
        // map while the beans themselves stay shared.
        map.putAll(DeviceDataManager.getInstance().homePagerBeans);
        dialog.setHasDataList(map, DeviceDataManager.getInstance().stepFlag);
        dialog.setCurDate(date);
        dialog.show();
    }

    private void showHourDataListDialog(List<JWBloodFatContinuousMonitoringInfo> pressureResponseArrayList) {
        FullDialog dialog = new FullDialog(this);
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
        mView.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.setContentView(view);

        List<HeartGluBean> mList = new ArrayList<>();
        // For a null or empty list these stay 0, so all three labels show "--".
        float max = 0f, min = 0f, avg = 0f;
        if (pressureResponseArrayList != null && !pressureResponseArrayList.isEmpty()) {
            float totalValue = 0f;
            int cnt = 0;
            for (JWBloodFatContinuousMonitoringInfo info : pressureResponseArrayList) {
                HeartGluBean bean = new HeartGluBean();
                bean.setRate(info.value);
                bean.setTime(info.time);
                mList.add(bean);
                // Only positive readings count toward the statistics, though every reading is
                // still listed. For values 0, 2.4 and 1.8: min 1.8, max 2.4, total 4.2, cnt 2, so
                // avg is 2.1 before FloatUtil.parser2.
                if (info.value > 0) {
                    // Seeds min with the first positive value; left at 0, Math.min would keep
                    // returning 0.
                    if (min == 0) {
                        min = info.value;
                    }
                    max = Math.max(max, info.value);
                    min = Math.min(min, info.value);
                    totalValue += info.value;
                    cnt++;
                }
            }

            // Prevents division by zero when every reading is zero or negative.
            if (cnt > 0) {
                avg = FloatUtil.parser2(totalValue / cnt);
            }
        }

        GluInfoListAdapter mAdapter = new GluInfoListAdapter(this, mList, 2, getString(R.string.app_blood_fat_unit));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // The empty view takes over when the list has no entries, such as when the hour returned
        // no data.
        mRecyclerView.setEmptyView(noLayout);

        // A value of 0 means no positive reading was seen, so a dash is shown instead of a number.
        if (max > 0) {
            mTvMax.setText(String.valueOf(FloatUtil.parser2(max)));
        } else {
            mTvMax.setText("--");
        }

        if (min > 0) {
            mTvMin.setText(String.valueOf(FloatUtil.parser2(min)));
        } else {
            mTvMin.setText("--");
        }

        if (avg > 0) {
            mTvAvg.setText(String.valueOf(FloatUtil.parser2(avg)));
        } else {
            mTvAvg.setText("--");
        }
        dialog.show();
    }
}
