package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * activity_body_fat_measure binds nothing until the issue that brings its screen in (see
 * UnboundLayoutBinding).
 */
public class ActivityBodyFatMeasureBindingImpl extends UnboundLayoutBinding {

    public ActivityBodyFatMeasureBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
