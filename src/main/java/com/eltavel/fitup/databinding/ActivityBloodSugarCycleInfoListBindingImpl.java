package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * activity_blood_sugar_cycle_info_list binds nothing until the issue that brings its screen in (see
 * UnboundLayoutBinding).
 */
public class ActivityBloodSugarCycleInfoListBindingImpl extends UnboundLayoutBinding {

    public ActivityBloodSugarCycleInfoListBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
