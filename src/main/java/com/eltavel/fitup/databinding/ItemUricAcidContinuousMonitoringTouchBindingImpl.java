package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * item_uric_acid_continuous_monitoring_touch binds nothing until the issue that brings its screen
 * in (see UnboundLayoutBinding).
 */
public class ItemUricAcidContinuousMonitoringTouchBindingImpl extends UnboundLayoutBinding {

    public ItemUricAcidContinuousMonitoringTouchBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
