package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * activity_main_new binds nothing until the issue that brings its screen in (see
 * UnboundLayoutBinding).
 */
public class ActivityMainNewBindingImpl extends UnboundLayoutBinding {

    public ActivityMainNewBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
