package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * item_blood_fat_continuous_monitoring_touch binds nothing until the issue that brings its screen
 * in (see UnboundLayoutBinding).
 */
public class ItemBloodFatContinuousMonitoringTouchBindingImpl extends UnboundLayoutBinding {

    public ItemBloodFatContinuousMonitoringTouchBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
