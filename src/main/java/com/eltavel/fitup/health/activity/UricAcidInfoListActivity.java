/*
 * Shows one calendar year of valid uric acid readings for the current device, tracked in curYear,
 * with maxYear fixed to the year at opening as the upper bound. The left arrow steps back a year
 * and enables the right arrow and the back button. The right arrow steps forward until it reaches
 * maxYear, then disables itself and hides the back button. The back button jumps straight to
 * maxYear. Each move calls searchData, which refills the list the adapter shows.
 */
package com.eltavel.fitup.health.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.eltavel.fitup.BR;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.databinding.ActivityUricAcidInfoListBinding;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.health.adapter.UricAcidInfoAdapter;
import com.eltavel.fitup.health.dao.UricAcidDao;
import com.eltavel.fitup.health.viewmodel.UricAcidValidDataListViewModel;
import com.eltavel.fitup.mvvm.BaseVMActivity;
import com.wind.me.xskinloader.SkinManager;
import com.renrilin.ukprotocollibary.v2.entity.JWUricAcidInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lists the valid uric acid readings stored for the current device, one calendar year at a time,
 * with arrows to move between years.
 */
public class UricAcidInfoListActivity extends BaseVMActivity<ActivityUricAcidInfoListBinding,UricAcidValidDataListViewModel> {

    /**
     * Owned by this activity and handed to the adapter once, so searchData clears and refills it
     * in place rather than replacing it.
     */
    private final List<JWUricAcidInfo> uricAcidInfoList = new ArrayList<>();
    private UricAcidInfoAdapter adapter;

    /**
     * curYear is the year on screen; maxYear is the year at opening. Only the right arrow is
     * bounded, and the left arrow has no lower limit.
     */
    private int curYear,maxYear;

    private UricAcidDao uricAcidDao;

    @Override
    public int getLayoutID() {
        return R.layout.activity_uric_acid_info_list;
    }

    @Override
    public int initVariableID() {
        return BR.viewModel;
    }

    @Override
    public UricAcidValidDataListViewModel initViewModel() {
        return new ViewModelProvider.AndroidViewModelFactory(getApplication()).create(UricAcidValidDataListViewModel.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: initData calls searchData, which needs the adapter it creates.
        initView();
        initData();
        setupEvents();
    }

    private void initView(){
        adapter = new UricAcidInfoAdapter(this, uricAcidInfoList);
        mBinding.recyclerView.setEmptyView(mBinding.rlEmpty);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBinding.recyclerView.setAdapter(adapter);
        SkinManager.get().setTextViewColor(mBinding.tvTurnRight,R.color.nor_cl_spo2_title_enable);
        // The screen opens on the current year, so there is no later year to move to yet.
        mBinding.tvTurnRight.setEnabled(false);
        mBinding.btnBack.setVisibility(View.GONE);
    }

    private void initData(){
        uricAcidDao = new UricAcidDao(this);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        curYear = calendar.get(Calendar.YEAR);
        maxYear = curYear;
        mBinding.tvYear.setText(String.valueOf(curYear));
        searchData(curYear);
    }

    private void setupEvents(){
        mBinding.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets all three controls to the same state initView sets for the opening year.
                curYear = maxYear;
                mBinding.tvYear.setText(String.valueOf(curYear));
                searchData(curYear);
                SkinManager.get().setTextViewColor(mBinding.tvTurnRight,R.color.nor_cl_spo2_title_enable);
                mBinding.tvTurnRight.setEnabled(false);
                mBinding.btnBack.setVisibility(View.GONE);
            }
        });
        mBinding.tvTurnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SkinManager.get().setTextViewColor(mBinding.tvTurnRight,R.color.nor_cl_spo2_title);
                mBinding.tvTurnRight.setEnabled(true);
                mBinding.btnBack.setVisibility(View.VISIBLE);
                --curYear;
                mBinding.tvYear.setText(String.valueOf(curYear));
                searchData(curYear);
            }
        });

        mBinding.tvTurnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps curYear from passing maxYear if a click gets through while the arrow is
                // disabled.
                if (curYear == maxYear){
                    return;
                }
                ++curYear;
                mBinding.tvYear.setText(String.valueOf(curYear));
                searchData(curYear);
                if (curYear == maxYear){
                    SkinManager.get().setTextViewColor(mBinding.tvTurnRight,R.color.nor_cl_spo2_title_enable);
                    mBinding.tvTurnRight.setEnabled(false);
                    mBinding.btnBack.setVisibility(View.GONE);
                }
            }
        });
    }

    private void searchData(int year) {
        Devices device = MyApplication.getInstance().getMyDevices();
        // Without a device or MAC, the list and adapter are left as they were, though the year
        // label has already changed.
        if (device != null && !TextUtils.isEmpty(device.getMac())) {
            Calendar calendar = Calendar.getInstance();
            // clear() resets every field, so the calendar lands on 1 January of the year at
            // 00:00:00.000 in the default time zone.
            calendar.clear();
            calendar.set(Calendar.YEAR, year);
            long start = calendar.getTimeInMillis();

            calendar.clear();
            calendar.set(Calendar.YEAR, year);
            // Rolling day 1 back by one wraps within the same year to its last day, 365 or 366 in
            // a leap year, without changing the year.
            calendar.roll(Calendar.DAY_OF_YEAR, -1);
            // The year ends with the last millisecond of that day, not at its start.
            long end = calendar.getTimeInMillis() + 24 * 60 * 60 * 1000 - 1;

            List<JWUricAcidInfo> dataList = uricAcidDao.queryValidDataList(null, device.getMac(), start, end);

            uricAcidInfoList.clear();
            // A null or empty result leaves the list empty, so the empty view set in initView is
            // shown.
            if (dataList != null && !dataList.isEmpty()){
                uricAcidInfoList.addAll(dataList);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
