package com.eltavel.fitup.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * fragment_blood_sugar_cycle binds nothing until the issue that brings its screen in (see
 * UnboundLayoutBinding).
 */
public class FragmentBloodSugarCycleBindingImpl extends UnboundLayoutBinding {

    public FragmentBloodSugarCycleBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
