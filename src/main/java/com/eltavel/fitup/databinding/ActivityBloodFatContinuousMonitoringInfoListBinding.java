/*
 * Holds the views of the blood-fat continuous monitoring list screen that code reaches by name,
 * together with the bound view model. The Impl subclass finds these views, hands them in through
 * the constructor and does all the binding.
 */
package com.eltavel.fitup.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.eltavel.fitup.health.viewmodel.BloodFatContinuousMonitoringInfoListViewModel;

/**
 * Binding of activity_blood_fat_continuous_monitoring_info_list (written by hand as the binding
 * compiler would): the viewModel variable and the day arrows, the day and the back-to-today button.
 */
public abstract class ActivityBloodFatContinuousMonitoringInfoListBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnBack;

    @NonNull
    public final TextView tvTurnLeft;

    @NonNull
    public final TextView tvTurnRight;

    @NonNull
    public final TextView tvYear;

    /**
     * The view model last given to setViewModel; the subclass reads it on each rebind.
     */
    @Bindable
    protected BloodFatContinuousMonitoringInfoListViewModel mViewModel;

    /**
     * The four views arrive already found by the subclass; localFieldCount is the number of
     * observables it watches, which is 0 in
     * ActivityBloodFatContinuousMonitoringInfoListBindingImpl.
     */
    protected ActivityBloodFatContinuousMonitoringInfoListBinding(Object bindingComponent, View root, int localFieldCount,
            TextView btnBack,
            TextView tvTurnLeft,
            TextView tvTurnRight,
            TextView tvYear) {
        super(bindingComponent, root, localFieldCount);
        this.btnBack = btnBack;
        this.tvTurnLeft = tvTurnLeft;
        this.tvTurnRight = tvTurnRight;
        this.tvYear = tvYear;
    }

    public abstract void setViewModel(@Nullable BloodFatContinuousMonitoringInfoListViewModel viewModel);
}
