package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * activity_uric_acid_info_list binds nothing until the issue that brings its screen in (see
 * UnboundLayoutBinding).
 */
public class ActivityUricAcidInfoListBindingImpl extends UnboundLayoutBinding {

    public ActivityUricAcidInfoListBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
