package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * fragment_blood_fat_continuous_monitoring binds nothing until the issue that brings its screen in
 * (see UnboundLayoutBinding).
 */
public class FragmentBloodFatContinuousMonitoringBindingImpl extends UnboundLayoutBinding {

    public FragmentBloodFatContinuousMonitoringBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
