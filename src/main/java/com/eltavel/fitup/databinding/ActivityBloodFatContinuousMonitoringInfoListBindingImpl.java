package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * activity_blood_fat_continuous_monitoring_info_list binds nothing until the issue that brings its
 * screen in (see UnboundLayoutBinding).
 */
public class ActivityBloodFatContinuousMonitoringInfoListBindingImpl extends UnboundLayoutBinding {

    public ActivityBloodFatContinuousMonitoringInfoListBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
