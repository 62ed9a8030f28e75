package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * item_common_hourly_data binds nothing until the issue that brings its screen in (see
 * UnboundLayoutBinding).
 */
public class ItemCommonHourlyDataBindingImpl extends UnboundLayoutBinding {

    public ItemCommonHourlyDataBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
