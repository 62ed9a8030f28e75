/*
 * Holds the views of the continuous blood fat monitoring page and its view model as fields for
 * screen code. The subclass pulls them from its mapped array, with srlRate taken from the root
 * slot and the rest found by id, and implements setViewModel. Among these fields, the subclass
 * fills only viewPager itself; the charts, the texts and the refresh header are left for screen
 * code to drive.
 */
package com.eltavel.fitup.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.eltavel.fitup.health.viewmodel.BloodFatContinuousMonitoringViewModel;
import com.eltavel.fitup.widget.BloodFatContinuousMonitoringChartView;
import com.eltavel.fitup.widget.ContinuousMonitoringLeftView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binding of fragment_blood_fat_continuous_monitoring (written by hand as the binding compiler would): the viewModel
 * variable and the views of the page, its refresh header and the refresh layout.
 */
public abstract class FragmentBloodFatContinuousMonitoringBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnBack;

    @NonNull
    public final TextView btnTurnLeft;

    @NonNull
    public final TextView btnTurnRight;

    @NonNull
    public final TextView dateMoveView;

    @NonNull
    public final ImageView ivRefresh;

    @NonNull
    public final LinearLayout layoutTips;

    @NonNull
    public final ContinuousMonitoringLeftView leftView;

    @NonNull
    public final LinearLayout llHeadContent;

    @NonNull
    public final LinearLayout llNotConnect;

    /**
     * Same type as weekView, so only the order of the subclass's arguments keeps the two charts
     * apart.
     */
    @NonNull
    public final BloodFatContinuousMonitoringChartView monthView;

    @NonNull
    public final ProgressBar pbRefresh;

    @NonNull
    public final ScrollView scrollView;

    /**
     * Taken from slot 0, the layout root, rather than looked up by id.
     */
    @NonNull
    public final SmartRefreshLayout srlRate;

    @NonNull
    public final TextView tvAvgTips;

    @NonNull
    public final TextView tvAvgValue;

    @NonNull
    public final TextView tvDate;

    @NonNull
    public final TextView tvEndTimeTips;

    @NonNull
    public final TextView tvMaxTips;

    @NonNull
    public final TextView tvMaxValue;

    @NonNull
    public final TextView tvMinTips;

    @NonNull
    public final TextView tvMinValue;

    @NonNull
    public final TextView tvRateMonthNum;

    @NonNull
    public final TextView tvRateWeekNum;

    @NonNull
    public final TextView tvRefreshState01;

    @NonNull
    public final TextView tvRefreshState1;

    @NonNull
    public final TextView tvStartTimeTips;

    /**
     * The subclass gives this pager its adapter and viewModel.observableList in executeBindings,
     * whenever the view model is replaced or everything is invalidated.
     */
    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final BloodFatContinuousMonitoringChartView weekView;

    /**
     * Written by the subclass's setViewModel and read in its executeBindings.
     */
    @Bindable
    protected BloodFatContinuousMonitoringViewModel mViewModel;

    /**
     * Positional: the subclass passes the 28 views in this order. Most of them are TextViews, so a
     * swap would compile and store the wrong view in a field.
     */
    protected FragmentBloodFatContinuousMonitoringBinding(Object bindingComponent, View root, int localFieldCount,
            TextView btnBack,
            TextView btnTurnLeft,
            TextView btnTurnRight,
            TextView dateMoveView,
            ImageView ivRefresh,
            LinearLayout layoutTips,
            ContinuousMonitoringLeftView leftView,
            LinearLayout llHeadContent,
            LinearLayout llNotConnect,
            BloodFatContinuousMonitoringChartView monthView,
            ProgressBar pbRefresh,
            ScrollView scrollView,
            SmartRefreshLayout srlRate,
            TextView tvAvgTips,
            TextView tvAvgValue,
            TextView tvDate,
            TextView tvEndTimeTips,
            TextView tvMaxTips,
            TextView tvMaxValue,
            TextView tvMinTips,
            TextView tvMinValue,
            TextView tvRateMonthNum,
            TextView tvRateWeekNum,
            TextView tvRefreshState01,
            TextView tvRefreshState1,
            TextView tvStartTimeTips,
            ViewPager viewPager,
            BloodFatContinuousMonitoringChartView weekView) {
        // The subclass passes 2 as localFieldCount, one listener slot for each observed visibility
        // value.
        super(bindingComponent, root, localFieldCount);
        this.btnBack = btnBack;
        this.btnTurnLeft = btnTurnLeft;
        this.btnTurnRight = btnTurnRight;
        this.dateMoveView = dateMoveView;
        this.ivRefresh = ivRefresh;
        this.layoutTips = layoutTips;
        this.leftView = leftView;
        this.llHeadContent = llHeadContent;
        this.llNotConnect = llNotConnect;
        this.monthView = monthView;
        this.pbRefresh = pbRefresh;
        this.scrollView = scrollView;
        this.srlRate = srlRate;
        this.tvAvgTips = tvAvgTips;
        this.tvAvgValue = tvAvgValue;
        this.tvDate = tvDate;
        this.tvEndTimeTips = tvEndTimeTips;
        this.tvMaxTips = tvMaxTips;
        this.tvMaxValue = tvMaxValue;
        this.tvMinTips = tvMinTips;
        this.tvMinValue = tvMinValue;
        this.tvRateMonthNum = tvRateMonthNum;
        this.tvRateWeekNum = tvRateWeekNum;
        this.tvRefreshState01 = tvRefreshState01;
        this.tvRefreshState1 = tvRefreshState1;
        this.tvStartTimeTips = tvStartTimeTips;
        this.viewPager = viewPager;
        this.weekView = weekView;
    }

    public abstract void setViewModel(@Nullable BloodFatContinuousMonitoringViewModel viewModel);
}
