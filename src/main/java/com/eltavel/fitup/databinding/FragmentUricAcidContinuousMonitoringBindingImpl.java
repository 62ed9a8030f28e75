package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * fragment_uric_acid_continuous_monitoring binds nothing until the issue that brings its screen in
 * (see UnboundLayoutBinding).
 */
public class FragmentUricAcidContinuousMonitoringBindingImpl extends UnboundLayoutBinding {

    public FragmentUricAcidContinuousMonitoringBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
